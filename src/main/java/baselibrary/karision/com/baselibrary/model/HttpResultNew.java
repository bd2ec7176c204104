/*
 * Holds one server reply as read-only values, plus a public mutable what that HttpUtils.post sets
 * after construction.
 */
package baselibrary.karision.com.baselibrary.model;

/** A reply {"errcode", "msg", "data"}; what is the caller's request code. */
public class HttpResultNew implements IBaseModel {
    public int what;
    private final int errcode;
    private final String msg;
    /**
     * A clazz instance, an ArrayList of them, or null; callers must cast it.
     */
    private final Object data;

    public HttpResultNew(int errcode, String msg, Object data) {
        this.errcode = errcode;
        this.msg = msg;
        this.data = data;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
