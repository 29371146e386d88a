/*
 * Shows a full-screen form for creating a new event or editing an existing one, with a title, a
 * start time and duration, and optionally a group to share with. Callers set isEdit and
 * oldEventInfo, and may pass GROUP_UUID and EVENT_ALLOW_CHOOSE_GROUP arguments, before the view is
 * created. setupView then fills the form and setupEvent wires the listeners. The period, group and
 * delete dialogs report back through listeners that update mEventPeriod and mGroupSelected and
 * re-check the done button. The view model runs create and update, and its results close the
 * dialog and go to OnCallback.
 */
package net.zenriria.cubi.views.activities.videorecording.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import java.util.Calendar;
import java.util.Random;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.R;
import net.zenriria.cubi.base.BaseDialogFullScreen;
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListGroupFriendResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.event.CreateEventResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetEventListResponse;
import net.zenriria.cubi.utils.common.DateTimeUtils;
import net.zenriria.cubi.utils.common.JsonUntils;
import net.zenriria.cubi.views.activities.videorecording.pojo.EVENT_PERIOD_TYPE;
import net.zenriria.cubi.views.activities.videorecording.pojo.EventPeriod;

import timber.log.Timber;

public class CreateEventDialogFragment extends BaseDialogFullScreen {

    private TextView tvTitle;
    private TextView tvCancel;
    private TextView tvCreate;
    private EditText etEventTitle;
    private RelativeLayout layoutLoading;

    private CreateEventViewModel viewModel;

    /**
     * Optional listener; every use checks it for null.
     */
    OnCallback callback;

    private RelativeLayout rlPeriod;
    private RelativeLayout rlShareWith;
    private TextView tvPeriodDescription;
    private TextView tvShareWithDescription;
    private TextView tvEventCharacterCount;

    /**
     * A start of -1 means start now; durationMin is in minutes.
     */
    private EventPeriod mEventPeriod;
    private GetListGroupFriendResponse.GroupFriendInfo mGroupSelected;

    /**
     * Must be set when isEdit is true, before the view is created, since setupView reads it.
     */
    public GetEventListResponse.Event oldEventInfo;
    public Boolean isEdit = false;

    private LinearLayout llDeleteEvent;
    /**
     * Replaced by the EVENT_ALLOW_CHOOSE_GROUP argument when arguments exist; when false, the
     * group row is hidden and checkValidData skips the group check.
     */
    public Boolean allowChooseGroup = true;
    public String groupUUID = "";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A back press only dismisses; unlike the cancel button, it does not call
        // callback.onDismiss.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                dismiss();
            }
        };
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recording_event_create, container, false);

        setupView(view);

        return view;
    }


    private void setupView(View v) {
        // The view model is scoped to this fragment and built by a factory that receives the
        // application.
        viewModel = ViewModelProviders.of(this, new CreateEventViewModel.Factory((CubiApplication) getActivity().getApplication())).get(CreateEventViewModel.class);
        // The start and duration set here are overwritten by either branch below.
        mEventPeriod = new EventPeriod(System.currentTimeMillis(), EVENT_PERIOD_TYPE.FROM_NOW_1.value);
        tvTitle = v.findViewById(R.id.tv_title);
        tvCancel = v.findViewById(io.n3n.cubicam.R.id.tv_cancel);
        tvCreate = v.findViewById(R.id.tv_done);
        etEventTitle = v.findViewById(R.id.et_event_title);
        rlPeriod = v.findViewById(R.id.layout_period);
        rlShareWith = v.findViewById(R.id.layout_share_with);

        tvPeriodDescription = v.findViewById(R.id.tv_event_period_description);
        tvShareWithDescription = v.findViewById(R.id.tv_event_share_with_description);
        tvEventCharacterCount = v.findViewById(R.id.tv_event_character_count);
        layoutLoading = v.findViewById(io.n3n.cubicam.R.id.layoutLoading);
        llDeleteEvent = v.findViewById(R.id.ll_delete);

        if (!isEdit) {
            setDefaultEventName();

            // New events start now (-1) and last 60 minutes, so the initial text reads one hour
            // (60/60=1).
            mEventPeriod.setStartAt(-1L);
            mEventPeriod.setDurationMin(60);
            llDeleteEvent.setVisibility(View.GONE);
            // An empty group stands for no group chosen; while allowChooseGroup is true,
            // checkValidData rejects it until a group is picked.
            mGroupSelected = new GetListGroupFriendResponse.GroupFriendInfo();
        } else {
            mEventPeriod.setStartAt(oldEventInfo.getStartedAt());
            // Converts the millisecond span to minutes; for example, 7,200,000 ms /1000/60 gives
            // 120.
            mEventPeriod.setDurationMin(Integer.parseInt((oldEventInfo.getExpiredAt() - oldEventInfo.getStartedAt()) / 1000 / 60 + ""));

            mGroupSelected = new GetListGroupFriendResponse.GroupFriendInfo();
            mGroupSelected.setGroupUUID(oldEventInfo.getGroupUUID());
            mGroupSelected.setName(oldEventInfo.getGroupName());

            llDeleteEvent.setVisibility(View.VISIBLE);
        }


        etEventTitle.clearFocus();
        // show default text
        if (!isEdit) {
            tvTitle.setText(R.string.create_an_event_title);

            tvPeriodDescription.setText(getString(R.string.create_event_period_from_now) + " " + getString(R.string.for_n_hour, mEventPeriod.getDurationMin() / 60 + ""));
            tvCreate.setText(getString(R.string.create));

            tvShareWithDescription.setText(getString(R.string.none));
        } else {
            tvTitle.setText(R.string.edit_an_event_title);

            etEventTitle.setText(oldEventInfo.getTitle());
            // The count shown here with a limit of 99 is replaced at the end of setupView by the
            // same count with a limit of 30.
            tvEventCharacterCount.setText(getString(R.string.format_count_length_textview, etEventTitle.getText().toString().length() + "", "99"));

            setPeriodText(oldEventInfo);

            tvShareWithDescription.setText(oldEventInfo.getGroupName());
            tvCreate.setText(getString(R.string.action_done));
        }

        // Arguments are read after the form text is set but before setupEvent, so they override
        // any groupUUID or allowChooseGroup assigned directly.
        if (getArguments() != null) {
            this.groupUUID = getArguments().getString("GROUP_UUID", "");
            this.allowChooseGroup = getArguments().getBoolean("EVENT_ALLOW_CHOOSE_GROUP", true);
        }

        if (allowChooseGroup) {
            rlShareWith.setVisibility(View.VISIBLE);
        } else {
            rlShareWith.setVisibility(View.GONE);
            // With no group to choose, the button is enabled at once; otherwise it keeps its
            // laid-out state until a listener re-checks it.
            tvCreate.setEnabled(true);
        }

        setupEvent();

        tvEventCharacterCount.setText(getString(R.string.format_count_length_textview, etEventTitle.getText().toString().length() + "", "30"));
    }

    private void setPeriodText(GetEventListResponse.Event oldEvent) {
        // set period info by old event
        // if start time already passed
        Long nowLong = System.currentTimeMillis();
        String period = "";
        // Hours, truncated by integer division: 5,400,000 ms gives 90 minutes and then 1 hour,
        // which picks the singular string.
        int duration = Integer.parseInt((oldEvent.getExpiredAt() - oldEvent.getStartedAt()) / 1000 / 60 / 60 + "");
        // A start already past is shown as "from now"; a future start shows its formatted date.
        if (nowLong > oldEvent.getStartedAt()) {
            period = getString(R.string.create_event_period_from_now) + " ";
        } else {
            // else if start time is still ahead
            period = DateTimeUtils.Companion.convertDateTimeToLong(oldEvent.getStartedAt(), "") + " ";
        }
        if (duration == 1) {
            period = period + getString(R.string.for_n_hour, duration + "");
        } else {
            period = period + getString(R.string.for_n_hours, duration + "");
        }
        tvPeriodDescription.setText(period);
    }

    private void setupEvent() {
        etEventTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checks validity on every edit; the listener is added after the default or old
                // title is set, so those initial texts do not trigger it.
                tvCreate.setEnabled(checkValidData());
                tvEventCharacterCount.setText(getString(R.string.format_count_length_textview, etEventTitle.getText().toString().length() + "", "30"));
            }
        });

        rlPeriod.setOnClickListener(view -> {
            // The period cannot be changed while editing.
            if (isEdit) return;
            ChoosePeriodEventFragment dialogFragment = new ChoosePeriodEventFragment();
            Bundle args = new Bundle();
            // The current period is passed so the picker can start from it.
            args.putSerializable("DEFAULT_VALUE_SEND", mEventPeriod);
            dialogFragment.setArguments(args);
            dialogFragment.setOnPeriodEventSelectedListener((date, period) -> {
                mEventPeriod.setDurationMin(period);
                String periodText = "";
                // A null date means start now, stored as the -1 marker, and the text states the
                // duration in hours; a chosen date is shown alone, without the duration.
                if (date == null) {
                    // set begin time is now
                    mEventPeriod.setStartAt(-1L);
                    periodText = getString(R.string.create_event_period_from_now) + " ";
                    int durationHour = mEventPeriod.getDurationMin() / 60;
                    if (durationHour == 1) {
                        periodText = periodText + getString(R.string.for_n_hour, durationHour + "");
                    } else {
                        periodText = periodText + getString(R.string.for_n_hours, durationHour + "");
                    }
                } else {
                    mEventPeriod.setStartAt(date.getTimeInMillis());
                    periodText = DateTimeUtils.Companion.convertDateTimeToLong(date.getTimeInMillis(), "") + " ";
                }
                tvPeriodDescription.setText(periodText);
                tvCreate.setEnabled(checkValidData());
            });
            dialogFragment.show(getChildFragmentManager().beginTransaction(), ChoosePeriodEventFragment.Companion.getTAG());
        });

        rlShareWith.setOnClickListener(view -> {
            ChooseGroupEventFragment dialog = new ChooseGroupEventFragment();
            dialog.setOnDismissListener(groupFriend -> {
                // A null result is replaced by an empty group, so mGroupSelected stays non-null
                // for later getGroupUUID calls.
                mGroupSelected = groupFriend != null ? groupFriend : new GetListGroupFriendResponse.GroupFriendInfo();
                if (groupFriend == null || groupFriend.getGroupUUID().isEmpty()) {
                    tvShareWithDescription.setText(getString(R.string.none));
                } else {
                    tvShareWithDescription.setText(groupFriend.getName());
                }
                tvCreate.setEnabled(checkValidData());
            });
            // The current selection is handed over so the chooser can show it.
            dialog.setGroupSelected(mGroupSelected);
            dialog.show(getChildFragmentManager().beginTransaction(), dialog.getTag());
        });

        tvCancel.setOnClickListener(view -> {
            if (callback != null) callback.onDismiss();
            dismiss();
        });
        tvCreate.setOnClickListener(view -> {
            // Taps are ignored for titles under five characters, although checkValidData by itself
            // only requires a non-empty title.
            if (etEventTitle.getText().toString().length() >= 5) {
                // Disabled while the request runs so a second tap cannot send it twice; the
                // onError observer re-enables it.
                tvCreate.setEnabled(false);
                if (!isEdit) {
                    if (allowChooseGroup == false) {
                        // With the group row hidden, the group comes from groupUUID instead of the
                        // chooser.
                        mGroupSelected.setGroupUUID(groupUUID);
                    }
                    if (mEventPeriod.getStartAt() != -1L && mEventPeriod.getStartAt() < Calendar.getInstance().getTimeInMillis()) {
                        // the chosen start time has already passed, nothing is sent
                        tvCreate.setEnabled(checkValidData());
                    } else {
                        showLoading();
                        // The -1 marker is sent as the current time minus 5000 ms; otherwise the
                        // chosen start goes out unchanged, with the duration in minutes.
                        viewModel.doCreateEvent(etEventTitle.getText().toString().trim(), mEventPeriod.getStartAt() == -1L ? System.currentTimeMillis() - 5000L : mEventPeriod.getStartAt(), mEventPeriod.getDurationMin(), mGroupSelected.getGroupUUID());
                    }
                } else {
                    showLoading();
                    // Edits reuse the old event's UUID, and the start and duration are the values
                    // loaded from it in setupView, since the period row is locked while editing.
                    viewModel.doUpdateEvent(oldEventInfo.getEventUUID(), etEventTitle.getText().toString().trim()
                            , mEventPeriod.getStartAt() == -1L ? System.currentTimeMillis() - 5000L : mEventPeriod.getStartAt()
                            , mEventPeriod.getDurationMin(), mGroupSelected.getGroupUUID());
                }
            }
        });

        llDeleteEvent.setOnClickListener(view -> {
            DeleteEventBottomSheet dialog = new DeleteEventBottomSheet();
            // Only onDeleted is acted on: it closes this dialog first and then forwards the
            // deletion to this fragment's own callback.
            dialog.setCallback(new OnCallback() {
                @Override
                public void onDeleted() {
                    dismiss();
                    if (callback != null) callback.onDeleted();
                }

                @Override
                public void onCreated(CreateEventResponse.CreateEventResult result) {

                }

                @Override
                public void onDismiss() {

                }
            });
            dialog.setEventUUID(oldEventInfo.getEventUUID());
            dialog.show(getChildFragmentManager(), DeleteEventBottomSheet.class.getSimpleName());
        });

        // Observers use the fragment as lifecycle owner, so they are tied to the fragment's
        // lifecycle, not the activity's.
        viewModel.instance().observe(this, createEventResult -> {
            // A successful create closes the dialog and reports the result.
            Timber.d(JsonUntils.getJsonFromObject(createEventResult));
            dismiss();
            if (callback != null) callback.onCreated(createEventResult);
        });

        // An update is also reported through onCreated, so callers handle both with one method.
        viewModel.postUpdateEvent().observe(this, createEventResult -> {
            Timber.d(JsonUntils.getJsonFromObject(createEventResult));
            dismiss();
            if (callback != null) callback.onCreated(createEventResult);
        });

        // On failure, the loading overlay is removed and the button state is re-checked, so the
        // user can try again.
        viewModel.onError().observe(this, s -> {
            tvCreate.setEnabled(checkValidData());
            hideLoading();
        });
    }

    private void setDefaultEventName() {
        // random event name begin 1->9
        int randomInt = new Random().nextInt(9) + 1;
        etEventTitle.setText(getString(R.string.event) + " " + randomInt);
        etEventTitle.setSelection(etEventTitle.getText().length());
    }

    /**
     * Valid when the title is non-empty and, if the group row is shown, a group UUID has been
     * chosen.
     */
    private Boolean checkValidData() {
        if (etEventTitle.getText().toString().isEmpty()) {
            return false;
        }
        if (allowChooseGroup && mGroupSelected.getGroupUUID().isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Used when allowChooseGroup is false; a GROUP_UUID argument present when the view is created
     * replaces it.
     */
    public void setGroupUUID(String groupUUID) {
        this.groupUUID = groupUUID;
    }

    private void showLoading() {
        layoutLoading.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        layoutLoading.setVisibility(View.GONE);
    }

    public void setCallback(OnCallback callback) {
        this.callback = callback;
    }

    /**
     * onCreated is called for both new and updated events.
     */
    public interface OnCallback {
        void onCreated(CreateEventResponse.CreateEventResult event);

        void onDeleted();

        void onDismiss();
    }
}
