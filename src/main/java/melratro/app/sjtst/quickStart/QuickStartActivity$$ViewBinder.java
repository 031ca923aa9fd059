/*
 * Looks up the three views of the quick start screen in a source hierarchy and assigns them to the
 * activity's fields, and later clears them. bind must run before the activity touches those
 * fields. unbind resets each field to null.
 */
package melratro.app.sjtst.quickStart;

import butterknife.ButterKnife;

import melratro.app.sjtst.R;

public class QuickStartActivity$$ViewBinder<T extends QuickStartActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        // The lookup fails if the id is absent from the layout. The quoted field name is passed
        // for reporting which field could not be bound.
        target.backBtn = finder.castView(finder.findRequiredView(source,
                        R.id.back_btn,
                        "field 'backBtn'"),
                R.id.back_btn,
                "field 'backBtn'");
        target.scrollBtn = finder.castView(finder.findRequiredView(source, R.id.scroll_btn, "field 'scrollBtn'"),
                R.id.scroll_btn,
                "field 'scrollBtn'");
        target.imageVp = finder.castView(finder.findRequiredView(source, R.id.image_vp, "field 'imageVp'"),
                R.id.image_vp,
                "field 'imageVp'");
    }

    @Override
    public void unbind(T target)
    {
        // After unbind, any listener that still reaches these fields would see null.
        target.backBtn = null;
        target.scrollBtn = null;
        target.imageVp = null;
    }
}
