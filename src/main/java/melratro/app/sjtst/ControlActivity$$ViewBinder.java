/*
 * Connects each view field of a ControlActivity to the view with the matching layout id, and
 * clears those fields again. bind walks 25 fields in a fixed order. For each field it first
 * locates the view by id inside the given source, then casts it to the field's declared type.
 * unbind sets the same 25 fields to null. The fields it writes are package-private members of
 * ControlActivity, and it can assign them because it shares that package.
 */
package melratro.app.sjtst;

import android.view.View;

import butterknife.ButterKnife;

/**
 * T is bounded by ControlActivity, so the field assignments compile against that class's members,
 * and one binder serves the activity and any subclass of it.
 */
public class ControlActivity$$ViewBinder<T extends ControlActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error that names the field in the quoted text when the source
   * has no view with that id. castView then checks the found view against the field's type; for
   * example, the rocker ids must hold ETLeftRocker and ETRightRocker views.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.atmospheric_btn, "field 'atmosphericBtn'");
    target.atmosphericBtn = finder.castView(view, R.id.atmospheric_btn, "field 'atmosphericBtn'");
    view = finder.findRequiredView(source, R.id.control_btn, "field 'controlBtn'");
    target.controlBtn = finder.castView(view, R.id.control_btn, "field 'controlBtn'");
    // A missing or mistyped view stops binding at that field, so every field after it in this
    // sequence stays unset.
    view = finder.findRequiredView(source, R.id.rocker_left, "field 'mLeftRocker'");
    target.mLeftRocker = finder.castView(view, R.id.rocker_left, "field 'mLeftRocker'");
    view = finder.findRequiredView(source, R.id.rocker_right, "field 'mRightRocker'");
    target.mRightRocker = finder.castView(view, R.id.rocker_right, "field 'mRightRocker'");
    view = finder.findRequiredView(source, R.id.trim_left, "field 'leftTrim'");
    target.leftTrim = finder.castView(view, R.id.trim_left, "field 'leftTrim'");
    view = finder.findRequiredView(source, R.id.trim_right, "field 'rightTrim'");
    target.rightTrim = finder.castView(view, R.id.trim_right, "field 'rightTrim'");
    view = finder.findRequiredView(source, R.id.trim_side, "field 'sideTrim'");
    target.sideTrim = finder.castView(view, R.id.trim_side, "field 'sideTrim'");
    view = finder.findRequiredView(source, R.id.fly_btn, "field 'flyBtn'");
    target.flyBtn = finder.castView(view, R.id.fly_btn, "field 'flyBtn'");
    view = finder.findRequiredView(source, R.id.land_btn, "field 'landBtn'");
    target.landBtn = finder.castView(view, R.id.land_btn, "field 'landBtn'");
    // play_bg_iv and progressBar1 go into a plain ImageView and a ProgressBar, so these casts
    // target framework types rather than the ET widgets.
    view = finder.findRequiredView(source, R.id.play_bg_iv, "field 'playBgIv'");
    target.playBgIv = finder.castView(view, R.id.play_bg_iv, "field 'playBgIv'");
    view = finder.findRequiredView(source, R.id.button_back, "field 'backBtn'");
    target.backBtn = finder.castView(view, R.id.button_back, "field 'backBtn'");
    view = finder.findRequiredView(source, R.id.progressBar1, "field 'progressBar1'");
    target.progressBar1 = finder.castView(view, R.id.progressBar1, "field 'progressBar1'");
    view = finder.findRequiredView(source, R.id.album_btn, "field 'albumBtn'");
    target.albumBtn = finder.castView(view, R.id.album_btn, "field 'albumBtn'");
    view = finder.findRequiredView(source, R.id.photograph_btn, "field 'photographBtn'");
    target.photographBtn = finder.castView(view, R.id.photograph_btn, "field 'photographBtn'");
    view = finder.findRequiredView(source, R.id.video_recording_btn, "field 'videoRecordingBtn'");
    target.videoRecordingBtn = finder.castView(view, R.id.video_recording_btn, "field 'videoRecordingBtn'");
    view = finder.findRequiredView(source, R.id.rev_btn, "field 'revBtn'");
    target.revBtn = finder.castView(view, R.id.rev_btn, "field 'revBtn'");
    view = finder.findRequiredView(source, R.id.vr_btn, "field 'vrBtn'");
    target.vrBtn = finder.castView(view, R.id.vr_btn, "field 'vrBtn'");
    view = finder.findRequiredView(source, R.id.speed_btn, "field 'speedBtn'");
    target.speedBtn = finder.castView(view, R.id.speed_btn, "field 'speedBtn'");
    view = finder.findRequiredView(source, R.id.gravity_btn, "field 'gravityBtn'");
    target.gravityBtn = finder.castView(view, R.id.gravity_btn, "field 'gravityBtn'");
    view = finder.findRequiredView(source, R.id.wutou_btn, "field 'wutouBtn'");
    target.wutouBtn = finder.castView(view, R.id.wutou_btn, "field 'wutouBtn'");
    view = finder.findRequiredView(source, R.id.telecontrol_iv, "field 'telecontrolIv'");
    target.telecontrolIv = finder.castView(view, R.id.telecontrol_iv, "field 'telecontrolIv'");
    view = finder.findRequiredView(source, R.id.aircraft_iv, "field 'aircraftIv'");
    target.aircraftIv = finder.castView(view, R.id.aircraft_iv, "field 'aircraftIv'");
    view = finder.findRequiredView(source, R.id.stop_btn, "field 'stopBtn'");
    target.stopBtn = finder.castView(view, R.id.stop_btn, "field 'stopBtn'");
    view = finder.findRequiredView(source, R.id.audio_record_btn, "field 'audioRecordBtn'");
    target.audioRecordBtn = finder.castView(view, R.id.audio_record_btn, "field 'audioRecordBtn'");
    view = finder.findRequiredView(source, R.id.fly_alert_info_tv, "field 'flyAlertInfoTv'");
    target.flyAlertInfoTv = finder.castView(view, R.id.fly_alert_info_tv, "field 'flyAlertInfoTv'");
  }

  /**
   * Nulls every field that bind set, in the same order, so the activity holds no view references
   * afterward. The views themselves and any listeners already set on them are left untouched.
   */
  @Override public void unbind(T target) {
    target.atmosphericBtn = null;
    target.controlBtn = null;
    target.mLeftRocker = null;
    target.mRightRocker = null;
    target.leftTrim = null;
    target.rightTrim = null;
    target.sideTrim = null;
    target.flyBtn = null;
    target.landBtn = null;
    target.playBgIv = null;
    target.backBtn = null;
    target.progressBar1 = null;
    target.albumBtn = null;
    target.photographBtn = null;
    target.videoRecordingBtn = null;
    target.revBtn = null;
    target.vrBtn = null;
    target.speedBtn = null;
    target.gravityBtn = null;
    target.wutouBtn = null;
    target.telecontrolIv = null;
    target.aircraftIv = null;
    target.stopBtn = null;
    target.audioRecordBtn = null;
    target.flyAlertInfoTv = null;
  }
}
