/*
 * Copies the eleven view references of the welcome screen from its inflated layout into the
 * activity's package-private fields, and clears them again. Each field is looked up by its
 * resource id through the ButterKnife Finder, which searches the given source, and is then cast to
 * the field's declared type. unbind nulls the same eleven fields, so both methods must list the
 * same set.
 */
package melratro.app.sjtst;

import android.view.View;

import butterknife.ButterKnife;

public class WelcomeActivity$$ViewBinder<T extends melratro.app.sjtst.WelcomeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Any id absent from the layout makes findRequiredView fail at once, and the quoted field text
   * names the field in that failure; fields bound before the missing one keep their values.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each castView converts it to the target field's type,
    // so a layout view of another type fails there.
    View view;
    view = finder.findRequiredView(source, melratro.app.sjtst.R.id.image_vp, "field 'imageVp'");
    target.imageVp = finder.castView(view, melratro.app.sjtst.R.id.image_vp, "field 'imageVp'");
    view = finder.findRequiredView(source, melratro.app.sjtst.R.id.image_name_tv, "field 'imageNameTv'");
    target.imageNameTv = finder.castView(view, melratro.app.sjtst.R.id.image_name_tv, "field 'imageNameTv'");
    view = finder.findRequiredView(source, melratro.app.sjtst.R.id.image_name_layout, "field 'imageNameLayout'");
    target.imageNameLayout = finder.castView(view, melratro.app.sjtst.R.id.image_name_layout, "field 'imageNameLayout'");
    view = finder.findRequiredView(source, melratro.app.sjtst.R.id.quick_start_layout, "field 'quickStartLayout'");
    target.quickStartLayout = finder.castView(view, melratro.app.sjtst.R.id.quick_start_layout, "field 'quickStartLayout'");
    view = finder.findRequiredView(source, melratro.app.sjtst.R.id.control_layout, "field 'controlLayout'");
    target.controlLayout = finder.castView(view, melratro.app.sjtst.R.id.control_layout, "field 'controlLayout'");
    view = finder.findRequiredView(source, melratro.app.sjtst.R.id.learn_fly_layout, "field 'learnFlyLayout'");
    target.learnFlyLayout = finder.castView(view, melratro.app.sjtst.R.id.learn_fly_layout, "field 'learnFlyLayout'");
    view = finder.findRequiredView(source, melratro.app.sjtst.R.id.album_layout, "field 'albumLayout'");
    target.albumLayout = finder.castView(view, melratro.app.sjtst.R.id.album_layout, "field 'albumLayout'");
    view = finder.findRequiredView(source, melratro.app.sjtst.R.id.support_layout, "field 'supportLayout'");
    target.supportLayout = finder.castView(view, melratro.app.sjtst.R.id.support_layout, "field 'supportLayout'");
    view = finder.findRequiredView(source, melratro.app.sjtst.R.id.indicator_view, "field 'indicatorView'");
    target.indicatorView = finder.castView(view, melratro.app.sjtst.R.id.indicator_view, "field 'indicatorView'");
    view = finder.findRequiredView(source, melratro.app.sjtst.R.id.logo_iv, "field 'logoIv'");
    target.logoIv = finder.castView(view, melratro.app.sjtst.R.id.logo_iv, "field 'logoIv'");
    view = finder.findRequiredView(source, melratro.app.sjtst.R.id.version_tv, "field 'versionTv'");
    target.versionTv = finder.castView(view, melratro.app.sjtst.R.id.version_tv, "field 'versionTv'");
  }

  @Override
  public void unbind(T target) {
    // Dropping the references lets the view hierarchy be released while the activity object lives
    // on; the fields read as null afterwards.
    target.imageVp = null;
    target.imageNameTv = null;
    target.imageNameLayout = null;
    target.quickStartLayout = null;
    target.controlLayout = null;
    target.learnFlyLayout = null;
    target.albumLayout = null;
    target.supportLayout = null;
    target.indicatorView = null;
    target.logoIv = null;
    target.versionTv = null;
  }
}
