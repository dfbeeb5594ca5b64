/*
 * Holds one bookable slot for a doctor: a scheduling entry plus the departments and prices that
 * share it. CommonUtils.convertDoctorDataToDoctorDataMuti creates each slot with one department
 * and one price, then appends another department and price in step whenever it merges in a slot
 * with the same date stamp and time type.
 */
package com.valradex.guahao.model;

import java.io.Serializable;
import java.util.List;

public class MixScheduling implements Serializable{

	private static final long serialVersionUID = 1L;
	private List<DoctorDetailsDataDepartment> departments; // 开诊科室
	private DoctorDetailsDataParentDepartment parent_department;  // 父科室
	private DoctorScheduling doctorScheduling;       // 其他挂号信息
	/**
	 * Parallel to departments: price k belongs to department k.
	 */
	private List<String> price;                      // 挂号价格
	
	public List<String> getPrice() {
		return price;
	}
	public void setPrice(List<String> price) {
		this.price = price;
	}
	public List<DoctorDetailsDataDepartment> getDepartments() {
		return departments;
	}
	public void setDepartments(List<DoctorDetailsDataDepartment> departments) {
		this.departments = departments;
	}
	public DoctorDetailsDataParentDepartment getParent_department() {
		return parent_department;
	}
	public void setParent_department(
			DoctorDetailsDataParentDepartment parent_department) {
		this.parent_department = parent_department;
	}
	public DoctorScheduling getDoctorScheduling() {
		return doctorScheduling;
	}
	public void setDoctorScheduling(DoctorScheduling doctorScheduling) {
		this.doctorScheduling = doctorScheduling;
	}	

}
