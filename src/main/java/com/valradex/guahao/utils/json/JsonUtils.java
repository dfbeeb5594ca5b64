/*
 * Turns response strings into model objects with Gson, using one static method per model type.
 * Every parse method first passes its input to verifyJsonData, which only checks that the text
 * begins with an opening brace and ends with a closing one. When that check fails, the method
 * returns null without calling Gson. Callers must therefore test the result for null before use.
 * No state is shared, because each call builds its own Gson instance.
 */
package com.valradex.guahao.utils.json;

import com.google.gson.Gson;
import com.valradex.guahao.model.ChangePassword;
import com.valradex.guahao.model.CheckVerifyCode;
import com.valradex.guahao.model.CollectionCreate;
import com.valradex.guahao.model.CollectionDelete;
import com.valradex.guahao.model.CreatePatientReturn;
import com.valradex.guahao.model.DepartmentsDataList;
import com.valradex.guahao.model.DoctorCollection;
import com.valradex.guahao.model.DoctorData;
import com.valradex.guahao.model.DoctorsDataList;
import com.valradex.guahao.model.FindPassword;
import com.valradex.guahao.model.Login;
import com.valradex.guahao.model.NewVersion;
import com.valradex.guahao.model.OrderDelete;
import com.valradex.guahao.model.OrderList;
import com.valradex.guahao.model.PatientDelete;
import com.valradex.guahao.model.PatientList;
import com.valradex.guahao.model.QuickRegisterCreateWithNewAccountReturn;
import com.valradex.guahao.model.Register;
import com.valradex.guahao.model.RegisterCreateNormal;
import com.valradex.guahao.model.ResponseMessage;
import com.valradex.guahao.model.UpdatePatientReturn;
import com.valradex.guahao.model.VerifyCode;

/**
 * Has no fields; all methods are static and keep nothing between calls.
 */
public class JsonUtils {

    /**
     * Looks only at the first and last characters: "{}" passes, while " {}" with a leading space,
     * a top-level array like "[1]", or an empty string fails. It does not check that the text in
     * between is valid JSON. A null argument throws NullPointerException from startsWith instead
     * of returning false.
     */
    public static boolean verifyJsonData(String jsonData) {
        return jsonData.startsWith("{") && jsonData.endsWith("}");
    }

    /**
     * Returns null when the text is not wrapped in braces. For brace-wrapped text that is not
     * valid JSON, Gson's fromJson throws JsonSyntaxException instead of returning null, so callers
     * may see either null or that exception.
     */
    public static DepartmentsDataList parseDepartmentsDataListFromJson(String jsonData) {
        DepartmentsDataList departmentsDataList = null;

        if (verifyJsonData(jsonData)) {
            // A fresh Gson is created for this single conversion and then dropped.
            Gson gson = new Gson();
            // Gson maps JSON keys onto the fields of DepartmentsDataList; keys with no matching
            // field are skipped, and fields with no key keep their defaults such as null or 0.
            departmentsDataList = gson.fromJson(jsonData, DepartmentsDataList.class);
        }

        return departmentsDataList;
    }

    public static DoctorsDataList parseDoctorsDataListFromJson(String jsonData) {
        DoctorsDataList doctorsDataList = null;
        if (verifyJsonData(jsonData)) {
            Gson gson = new Gson();
            doctorsDataList = gson.fromJson(jsonData, DoctorsDataList.class);
        }
        return doctorsDataList;
    }

    public static DoctorData parseDoctorDataFromJson(String jsonData) {
        DoctorData doctorData = null;

        if (verifyJsonData(jsonData)) {
            Gson gson = new Gson();
            doctorData = gson.fromJson(jsonData, DoctorData.class);
        }

        return doctorData;
    }

    /**
     * A brace-wrapped login reply is handed to Gson, while a plain-text reply such as "ok" fails
     * the guard and null comes back.
     */
    public static Login parseLoginFromJson(String jsonData) {
        Login login = null;

        if (verifyJsonData(jsonData)) {
            Gson gson = new Gson();
            login = gson.fromJson(jsonData, Login.class);
        }

        return login;
    }

    public static DoctorCollection parseDoctorCollectionFromJson(String jsonData) {
        DoctorCollection doctorCollection = null;

        if (verifyJsonData(jsonData)) {
            Gson gson = new Gson();
            doctorCollection = gson.fromJson(jsonData, DoctorCollection.class);
        }

        return doctorCollection;
    }

    public static CollectionCreate parseCollectionCreateFromJson(String jsonData) {
        CollectionCreate collectionCreate = null;

        if (verifyJsonData(jsonData)) {
            Gson gson = new Gson();
            collectionCreate = gson.fromJson(jsonData, CollectionCreate.class);
        }

        return collectionCreate;
    }

    /**
     * A response whose top level is a JSON array fails the brace check and yields null, so this
     * parses a list only when the list is wrapped inside an object.
     */
    public static PatientList parsePatientListFromJson(String jsonData) {
        PatientList patientList = null;

        if (verifyJsonData(jsonData)) {
            Gson gson = new Gson();
            patientList = gson.fromJson(jsonData, PatientList.class);
        }

        return patientList;
    }

    public static VerifyCode parseVerifyCodeFromJson(String jsonData) {
        VerifyCode verifyCode = null;

        if (verifyJsonData(jsonData)) {
            Gson gson = new Gson();
            verifyCode = gson.fromJson(jsonData, VerifyCode.class);
        }

        return verifyCode;
    }

    public static Register parseRegisterFromJson(String jsonData) {
        Register register = null;

        if (verifyJsonData(jsonData)) {
            Gson gson = new Gson();
            register = gson.fromJson(jsonData, Register.class);
        }

        return register;
    }

    public static OrderList parseOrderListFromJson(String jsonData) {
        OrderList orderList = null;

        if (verifyJsonData(jsonData)) {
            Gson gson = new Gson();
            orderList = gson.fromJson(jsonData, OrderList.class);
        }

        return orderList;
    }

    /**
     * Like the other methods, the null initial value is exactly what the caller receives when the
     * guard rejects the text.
     */
    public static RegisterCreateNormal parseRegisterCreateNormalFromJson(String jsonData) {
        RegisterCreateNormal registerCreateNormal = null;

        if (verifyJsonData(jsonData)) {
            Gson gson = new Gson();
            registerCreateNormal = gson.fromJson(jsonData, RegisterCreateNormal.class);
        }

        return registerCreateNormal;
    }

    public static CreatePatientReturn parseCreatePatientReturnFromJson(String jsonData) {
        CreatePatientReturn createPatientReturn = null;

        if (verifyJsonData(jsonData)) {
            Gson gson = new Gson();
            createPatientReturn = gson.fromJson(jsonData, CreatePatientReturn.class);
        }

        return createPatientReturn;
    }

    public static UpdatePatientReturn parseUpdatePatientReturnFromJson(String jsonData) {
        UpdatePatientReturn updatePatientReturn = null;

        if (verifyJsonData(jsonData)) {
            Gson gson = new Gson();
            updatePatientReturn = gson.fromJson(jsonData, UpdatePatientReturn.class);
        }

        return updatePatientReturn;
    }

    /**
     * Same guard and parse as the other methods; only the target class differs.
     */
    public static QuickRegisterCreateWithNewAccountReturn parseQuickRegisterCreateWithNewAccountReturnFromJson(
            String jsonData) {
        QuickRegisterCreateWithNewAccountReturn quickRegisterCreateWithNewAccountReturn = null;

        if (verifyJsonData(jsonData)) {
            Gson gson = new Gson();
            quickRegisterCreateWithNewAccountReturn = gson.fromJson(jsonData,
                    QuickRegisterCreateWithNewAccountReturn.class);
        }

        return quickRegisterCreateWithNewAccountReturn;
    }

    public static CheckVerifyCode parseCheckVerifyCodeFromJson(String jsonData) {
        CheckVerifyCode checkVerifyCode = null;

        if (verifyJsonData(jsonData)) {
            Gson gson = new Gson();
            checkVerifyCode = gson.fromJson(jsonData, CheckVerifyCode.class);
        }

        return checkVerifyCode;
    }

    public static PatientDelete parsePatientDeleteFromJson(String jsonData) {
        PatientDelete patientDelete = null;

        if (verifyJsonData(jsonData)) {
            Gson gson = new Gson();
            patientDelete = gson.fromJson(jsonData, PatientDelete.class);
        }

        return patientDelete;
    }

    public static CollectionDelete parseCollectionDeleteFromJson(String jsonData) {

        CollectionDelete collectionDelete = null;

        if (verifyJsonData(jsonData)) {
            Gson gson = new Gson();
            collectionDelete = gson.fromJson(jsonData, CollectionDelete.class);
        }

        return collectionDelete;
    }

    public static ChangePassword parseChangePasswordFromJson(String jsonData) {

        ChangePassword changePassword = null;

        if (verifyJsonData(jsonData)) {
            Gson gson = new Gson();
            changePassword = gson.fromJson(jsonData, ChangePassword.class);
        }

        return changePassword;
    }

    public static FindPassword parseFindPasswordFromJson(String jsonData) {

        FindPassword findPassword = null;

        if (verifyJsonData(jsonData)) {
            Gson gson = new Gson();

            findPassword = gson.fromJson(jsonData, FindPassword.class);
        }

        return findPassword;
    }

    public static NewVersion parseNewVersionFromJson(String jsonData) {

        NewVersion newVersion = null;

        if (verifyJsonData(jsonData)) {
            Gson gson = new Gson();
            newVersion = gson.fromJson(jsonData, NewVersion.class);
        }

        return newVersion;
    }

    public static OrderDelete parseOrderDeleteFromJson(String jsonData) {

        OrderDelete orderDelete = null;

        if (verifyJsonData(jsonData)) {
            Gson gson = new Gson();
            orderDelete = gson.fromJson(jsonData, OrderDelete.class);
        }

        return orderDelete;
    }

    /**
     * Gson builds a new ResponseMessage on every call and nothing is cached, so parsing the same
     * text twice gives two distinct objects.
     */
    public static ResponseMessage parseResponseMessageFromJson(String jsonData) {

        ResponseMessage responseMessage = null;

        if (verifyJsonData(jsonData)) {
            Gson gson = new Gson();
            responseMessage = gson.fromJson(jsonData, ResponseMessage.class);
        }

        return responseMessage;
    }
}
