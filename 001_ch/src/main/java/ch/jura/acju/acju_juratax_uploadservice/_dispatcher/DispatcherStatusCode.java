/*
 * Maps the dispatcher's error codes between their XML string form and Java constants. Each
 * constant stores the exact string that its @XmlEnumValue binds, value() hands that string out,
 * and fromValue turns a received string back into a constant.
 */
package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "DispatcherStatusCode", namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher.DispatcherFault")
@XmlEnum
public enum DispatcherStatusCode {

    @XmlEnumValue("Unknown")
    UNKNOWN("Unknown"),
    @XmlEnumValue("Ok")
    OK("Ok"),
    @XmlEnumValue("FileManipulationError")
    FILE_MANIPULATION_ERROR("FileManipulationError"),
    @XmlEnumValue("DoducoInsertionFailed")
    DODUCO_INSERTION_FAILED("DoducoInsertionFailed"),
    @XmlEnumValue("GuidForContribuableNumberNotFound")
    GUID_FOR_CONTRIBUABLE_NUMBER_NOT_FOUND("GuidForContribuableNumberNotFound"),
    @XmlEnumValue("InternalError")
    INTERNAL_ERROR("InternalError"),
    @XmlEnumValue("ParameterError")
    PARAMETER_ERROR("ParameterError"),
    @XmlEnumValue("DispatchingError")
    DISPATCHING_ERROR("DispatchingError"),
    @XmlEnumValue("RollBackError")
    ROLL_BACK_ERROR("RollBackError"),
    @XmlEnumValue("DeletingFileError")
    DELETING_FILE_ERROR("DeletingFileError"),
    @XmlEnumValue("UpdateStatusError")
    UPDATE_STATUS_ERROR("UpdateStatusError"),
    @XmlEnumValue("InvalidCodeDI")
    INVALID_CODE_DI("InvalidCodeDI"),
    @XmlEnumValue("VerifyCodeDIError")
    VERIFY_CODE_DI_ERROR("VerifyCodeDIError"),
    @XmlEnumValue("GetCommuneError")
    GET_COMMUNE_ERROR("GetCommuneError"),
    @XmlEnumValue("InvalidStatusCode")
    INVALID_STATUS_CODE("InvalidStatusCode"),
    @XmlEnumValue("InvalidWorkflowState")
    INVALID_WORKFLOW_STATE("InvalidWorkflowState");
    private final String value;

    DispatcherStatusCode(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans every constant in declaration order, and the match is exact and case-sensitive, so
     * "ok" does not match OK.
     */
    public static DispatcherStatusCode fromValue(String v) {
        for (DispatcherStatusCode c : DispatcherStatusCode.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Any string that matches no constant ends here, with the input as the message; a null v
        // also lands here, because equals(null) is false for every constant.
        throw new IllegalArgumentException(v);
    }

}
