/*
 * Inflates or binds the hidden-developer row and holds its name text and remove button. inflate
 * always inflates without attaching, attaches with addView only when asked, and then hands the
 * root to bind. bind looks up tv_developer_name and then btn_remove. It either builds the binding
 * or throws NullPointerException naming the first id it could not find. The root is cast to
 * LinearLayout, so a layout with another root type fails with ClassCastException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.renbefen.android.R;

/**
 * Binding for a hidden developer row: the name and its remove button.
 */
public final class ListitemDeveloperBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView tvDeveloperName;

  @NonNull
  public final Button btnRemove;

  private ListitemDeveloperBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDeveloperName, @NonNull Button btnRemove) {
    this.root = rootView;
    this.tvDeveloperName = tvDeveloperName;
    this.btnRemove = btnRemove;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ListitemDeveloperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets it supply layout parameters, while false leaves attaching to the addView
    // below.
    View root = inflater.inflate(R.layout.listitem_developer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemDeveloperBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // A failed lookup breaks out of this block, and the code after it builds the error from
    // whatever id was set last.
    missingId: {
      id = R.id.tv_developer_name;
      TextView tvDeveloperName = rootView.findViewById(id);
      if (tvDeveloperName == null) {
        break missingId;
      }

      id = R.id.btn_remove;
      Button btnRemove = rootView.findViewById(id);
      if (btnRemove == null) {
        break missingId;
      }

      return new ListitemDeveloperBinding((LinearLayout) rootView, tvDeveloperName, btnRemove);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
