/*
 * Builds request bodies as JSON strings. Most methods copy their String arguments into a new model
 * object through its setters and hand it to Gson's toJson, while two methods take an already built
 * model and serialize it directly. Each call creates its own Gson and keeps no state.
 */
package com.valradex.guahao.utils.json;

import com.google.gson.Gson;
import com.valradex.guahao.model.AccountInfo;
import com.valradex.guahao.model.CreateOrder;
import com.valradex.guahao.model.CreatePatient;
import com.valradex.guahao.model.PatientInfo;
import com.valradex.guahao.model.RegisterObjectNewAccount;
import com.valradex.guahao.model.UserUpdateFindPassword;

public class ToJsonUtils {

    /**
     * All nine values are Strings copied unchanged. With Gson's default settings, any argument
     * that is null is left out of the output rather than written as null.
     */
    public static String createOrderToJson(String doctor_id, String hospital_id,
            String department_id, String parent_department_id, String treatment_time,
            String treatment_time_type, String illness_desc, String patient_id, String aid) {
        Gson gson = new Gson();
        CreateOrder createOrder = new CreateOrder();
        createOrder.setDoctor_id(doctor_id);
        createOrder.setHospital_id(hospital_id);
        createOrder.setDepartment_id(department_id);
        createOrder.setParent_department_id(parent_department_id);
        createOrder.setTreatment_time(treatment_time);
        createOrder.setTreatment_time_type(treatment_time_type);
        createOrder.setIllness_desc(illness_desc);
        createOrder.setPatient_id(patient_id);
        createOrder.setAid(aid);
        return gson.toJson(createOrder);
    }

    /**
     * Two patientInfoToJson overloads exist: this one builds the PatientInfo from six strings, and
     * the other serializes a caller-supplied object.
     */
    public static String patientInfoToJson(String name, String phone_number, String gender,
            String age, String email, String id_card) {
        Gson gson = new Gson();

        PatientInfo patientInfo = new PatientInfo();
        patientInfo.setName(name);
        patientInfo.setPhone_number(phone_number);
        patientInfo.setGender(gender);
        patientInfo.setAge(age);
        patientInfo.setEmail(email);
        patientInfo.setId_card(id_card);

        return gson.toJson(patientInfo);
    }

    public static String accountInfoToJson(String phone_number, String password) {

        Gson gson = new Gson();

        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setPhone_number(phone_number);
        accountInfo.setPassword(password);

        return gson.toJson(accountInfo);
    }

    /**
     * Serializes whatever fields the given PatientInfo holds; a null argument makes Gson return
     * the text "null".
     */
    public static String patientInfoToJson(PatientInfo patientInfo) {

        Gson gson = new Gson();

        return gson.toJson(patientInfo);
    }

    public static String registerObjectNewAccountToJson(RegisterObjectNewAccount registerObjectNewAccount) {

        Gson gson = new Gson();

        return gson.toJson(registerObjectNewAccount);
    }

    /**
     * Unlike the six-string patientInfoToJson, this body carries the aid value and has no email or
     * id_card.
     */
    public static String createPatientToJson(String name, String phone_number, String gender, String age,
                                             String aid) {

        Gson gson = new Gson();

        CreatePatient createPatient = new CreatePatient();
        createPatient.setName(name);
        createPatient.setPhone_number(phone_number);
        createPatient.setGender(gender);
        createPatient.setAge(age);
        createPatient.setAid(aid);

        return gson.toJson(createPatient);
    }

    /**
     * The body holds only the password; for example, password "abc" gives an object whose single
     * member carries "abc".
     */
    public static String userUpdateFindPasswordToJson(String password) {
        Gson gson = new Gson();

        UserUpdateFindPassword userUpdateFindPassword = new UserUpdateFindPassword();
        userUpdateFindPassword.setPassword(password);

        return gson.toJson(userUpdateFindPassword);
    }
}
