package ixdevia.dsnetwork.response;

/**
 * The server's answer to a request: stateCode "001" is success and "002" failure, msg says why it
 * failed, and data is the JSON text of the answer's content, of type T (for login a LoginData).
 */
public class ResponseEntity<T> {

    private String stateCode;
    private String msg;
    private String data;

    public ResponseEntity(String stateCode, String msg, String data) {
        this.stateCode = stateCode;
        this.msg = msg;
        this.data = data;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
