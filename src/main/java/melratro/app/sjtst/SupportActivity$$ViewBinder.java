/*
 * Looks up the two required ImageViews of a SupportActivity by id for ButterKnife.bind and casts
 * them into its package-visible fields. Unbind sets both fields back to null.
 */
package melratro.app.sjtst;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class SupportActivity$$ViewBinder<T extends SupportActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the field in the error raised when the view is missing.
        view = finder.findRequiredView(source, R.id.support_iv, "field 'supportIv'");
        target.supportIv = (ImageView) finder.castView(view, R.id.support_iv, "field 'supportIv'");
        view = finder.findRequiredView(source, R.id.back_btn, "field 'backBtn'");
        target.backBtn = (ImageView) finder.castView(view, R.id.back_btn, "field 'backBtn'");
    }

    @Override public void unbind(T target) {
        target.supportIv = null;
        target.backBtn = null;
    }
}
