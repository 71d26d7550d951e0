/*
 * A mutable box holding one value of any type.
 */
package app.state;

public final class SingletonHolder {
    public Object value;

    public SingletonHolder(Object value) {
        this.value = value;
    }
}
