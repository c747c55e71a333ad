/*
 * Answers true or false for one Android view.
 */
package views;

import android.view.View;

public interface ViewPredicate {
    boolean test(View view);
}
