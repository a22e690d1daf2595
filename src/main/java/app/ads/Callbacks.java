/*
 * Listener contract with two argument-free callbacks, onShown and onDismissed.
 */
package app.ads;

public interface Callbacks
{
    public abstract void onDismissed();

    public abstract void onShown();
}
