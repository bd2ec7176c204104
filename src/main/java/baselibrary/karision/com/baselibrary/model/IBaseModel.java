/*
 * A marker type with no members; HttpResultNew implements it, so listeners can be typed
 * INetListenner<IBaseModel>.
 */
package baselibrary.karision.com.baselibrary.model;

public interface IBaseModel {
}
