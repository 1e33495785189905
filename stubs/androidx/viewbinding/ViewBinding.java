// Stand-in for androidx.viewbinding.ViewBinding, which no registry serves: the member that the
// databinding classes implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
