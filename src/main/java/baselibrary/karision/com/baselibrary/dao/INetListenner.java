/*
 * A one-method callback that receives a result of type T.
 */
package baselibrary.karision.com.baselibrary.dao;

public interface INetListenner<T> {
    void onResult(T model);
}
