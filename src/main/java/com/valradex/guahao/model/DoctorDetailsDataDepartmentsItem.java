/*
 * Serializable record for one department a doctor works in. It pairs the department and its parent
 * department with a price and the list of bookable DoctorScheduling slots. Instances are elements
 * of DoctorDetailsData's departments list.
 */
package com.valradex.guahao.model;

import java.io.Serializable;
import java.util.List;

public class DoctorDetailsDataDepartmentsItem implements Serializable {
	private static final long serialVersionUID = 1L;
	

	// 父科室名
	private DoctorDetailsDataParentDepartment parent_department;

	// 科室
	private DoctorDetailsDataDepartment department;

	// 价格
	private String price;

	// 科室就诊信息
	private List<DoctorScheduling> scheduling;

	public DoctorDetailsDataParentDepartment getParent_department() {
		return parent_department;
	}

	public void setParent_department(
			DoctorDetailsDataParentDepartment parent_department) {
		this.parent_department = parent_department;
	}

	public DoctorDetailsDataDepartment getDepartment() {
		return department;
	}

	public void setDepartment(DoctorDetailsDataDepartment department) {
		this.department = department;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public List<DoctorScheduling> getScheduling() {
		return scheduling;
	}

	public void setScheduling(List<DoctorScheduling> scheduling) {
		this.scheduling = scheduling;
	}

	
}
