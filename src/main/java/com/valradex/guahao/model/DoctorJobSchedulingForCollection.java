/*
 * Serializable record of one department's schedule inside a collected doctor's detail. It has the
 * same shape as DoctorDetailsDataDepartmentsItem: parent department, department, price and a
 * DoctorScheduling list. The department fields use the collection-specific types.
 */
package com.valradex.guahao.model;

import java.io.Serializable;
import java.util.List;

public class DoctorJobSchedulingForCollection implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private DoctorCollectionItemDetailParentDepartment parent_department;
	private DoctorCollectionItemDetailDepartment department;
	/**
	 * 价格
	 */
	private String price;
	
	/**
	 * Reuses the same DoctorScheduling slot type as the non-collection detail records.
	 */
	private List<DoctorScheduling> scheduling;

	public DoctorCollectionItemDetailParentDepartment getParent_department() {
		return parent_department;
	}

	public void setParent_department(
			DoctorCollectionItemDetailParentDepartment parent_department) {
		this.parent_department = parent_department;
	}

	public DoctorCollectionItemDetailDepartment getDepartment() {
		return department;
	}

	public void setDepartment(DoctorCollectionItemDetailDepartment department) {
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
