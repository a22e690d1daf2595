/*
 * Contract for an object that is given a View through setView, with start and stop calls.
 */
package app.ads;

import android.view.View;

public interface ViewListener
{
    void setView(View view);

    void start();

    void stop();
}
