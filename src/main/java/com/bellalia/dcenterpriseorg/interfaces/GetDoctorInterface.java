/*
 * Single-method contract through which an implementer supplies a list of Doctor entities.
 */
package com.bellalia.dcenterpriseorg.interfaces;

import com.bellalia.dcenterpriseorg.entity.Doctor;

import java.util.List;

public interface GetDoctorInterface {

    List<Doctor> getDoctors();
}
