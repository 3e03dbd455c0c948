/*
 * Binds a COVID-19 survey screen to a fragment and a view model. It turns the finished flag, the
 * answer result, the progress value and the current question into button visibility, progress,
 * question text, title text and an image. Setters and LiveData change handlers only OR bits into
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * lock, reads only the values whose bits are set, and pushes them into the views. The four click
 * listeners share one callback that dispatches by source id to the fragment or view model, read at
 * click time.
 */
package edu.ellavo.studentmobile.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import edu.ellavo.studentmobile.BR;
import edu.ellavo.studentmobile.R;
import edu.ellavo.studentmobile.generated.callback.OnClickListener;
import edu.ellavo.studentmobile.new_app.presentation.covid19Survey.COVID19SurveyFragment;
import edu.ellavo.studentmobile.new_app.presentation.covid19Survey.COVID19SurveyViewModel;
import edu.ellavo.studentmobile.new_app.presentation.entities.UICOVID19SurveyQuestions;
import edu.ellavo.studentmobile.views.KSUBoldTextView;
import edu.ellavo.studentmobile.views.KSUButton;
import edu.ellavo.studentmobile.views.KSUTextView;

/**
 * Implements OnClickListener.Listener so each generated OnClickListener forwards its click, with
 * its numeric id, to _internalCallbackOnClick.
 */
public class FragmentCovid19SurveyBindingImpl extends FragmentCovid19SurveyBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that have ids but no binding expression, mapped to their slot in the bindings array;
     * slots 9 to 11 reach the base class only as plain view references.
     */
    private static final SparseIntArray sViewsWithIds;
    // listeners
    private final View.OnClickListener mCallback2;
    /**
     * Each callback carries the id that _internalCallbackOnClick switches on: 1 start test, 2 yes,
     * 3 no, 4 ok.
     */
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback3;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.commitmentLayout, 9);
        sViewsWithIds.put(R.id.testLayout, 10);
        sViewsWithIds.put(R.id.sepView, 11);
    }

    public FragmentCovid19SurveyBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks root and fills an array of 12 slots, one per view; the private
        // constructor casts each slot to its view type, so slot numbers must match the order the
        // base class constructor expects.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private FragmentCovid19SurveyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4
                , (LinearLayout) bindings[9]
                , (KSUButton) bindings[7]
                , (KSUButton) bindings[8]
                , (LinearProgressIndicator) bindings[4]
                , (KSUTextView) bindings[5]
                , (ConstraintLayout) bindings[0]
                , (AppCompatImageView) bindings[2]
                , (View) bindings[11]
                , (KSUButton) bindings[1]
                , (ConstraintLayout) bindings[10]
                , (KSUBoldTextView) bindings[3]
                , (KSUButton) bindings[6]
        );
        // Clearing the tags removes the binding markers the mapper used to find these views, so no
        // leftover tag value stays on them.
        this.noButton.setTag(null);
        this.okButton.setTag(null);
        this.progressIndicator.setTag(null);
        this.questionTextView.setTag(null);
        this.root.setTag(null);
        this.searchCOVID19ImageView.setTag(null);
        this.startTest.setTag(null);
        this.testTitleTextView.setTag(null);
        this.yesButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        // Listeners are built once here but attached in executeBindings only when the full-refresh
        // bit 0x40 is set, which is the case on the first bind.
        mCallback1 = new OnClickListener(this, 1);
        mCallback4 = new OnClickListener(this, 4);
        mCallback3 = new OnClickListener(this, 3);
        // Replaces the all-ones initial value of mDirtyFlags with 0x40, so the first
        // executeBindings evaluates every expression.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 is the full-refresh bit: every mask tested in executeBindings includes it, so
            // all views are rewritten.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending as long as any bit is set; executeBindings resets the field to zero when it
            // starts.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.fragment == variableId) {
            setFragment((edu.ellavo.studentmobile.new_app.presentation.covid19Survey.COVID19SurveyFragment) variable);
        } else if (BR.vm == variableId) {
            setVm((edu.ellavo.studentmobile.new_app.presentation.covid19Survey.COVID19SurveyViewModel) variable);
        } else {
            // Unknown ids leave state unchanged and report false to the caller.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFragment(edu.ellavo.studentmobile.new_app.presentation.covid19Survey.COVID19SurveyFragment Fragment) {
        this.mFragment = Fragment;
        synchronized (this) {
            // Bit 0x10 only records that the fragment changed; no view reads it, since the
            // fragment is looked up only when a click arrives.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.fragment);
        super.requestRebind();
    }

    @Override
    public void setVm(edu.ellavo.studentmobile.new_app.presentation.covid19Survey.COVID19SurveyViewModel Vm) {
        this.mVm = Vm;
        synchronized (this) {
            // Bit 0x20 is part of every view mask, so a new view model makes every LiveData be
            // re-read and re-registered.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids match those passed to updateLiveDataRegistration: 0 question, 1 finished flag,
        // 2 answer result, 3 progress; returning true makes the base class schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeVmCurrentUICOVID19SurveyQuestion((androidx.lifecycle.LiveData<edu.ellavo.studentmobile.new_app.presentation.entities.UICOVID19SurveyQuestions.Question>) object, fieldId);
            case 1 :
                return onChangeVmIsCOVID19SurveyFinished((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmCovid19SurveyQuestionsResult((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeVmCovid19SurveyProgress((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmCurrentUICOVID19SurveyQuestion(androidx.lifecycle.LiveData<edu.ellavo.studentmobile.new_app.presentation.entities.UICOVID19SurveyQuestions.Question> VmCurrentUICOVID19SurveyQuestion, int fieldId) {
        // Only field id 0 marks the bit; any other id returns false and schedules nothing, and the
        // other three handlers follow the same rule.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsCOVID19SurveyFinished(androidx.lifecycle.LiveData<java.lang.Boolean> VmIsCOVID19SurveyFinished, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmCovid19SurveyQuestionsResult(androidx.lifecycle.LiveData<java.lang.Boolean> VmCovid19SurveyQuestionsResult, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmCovid19SurveyProgress(androidx.lifecycle.LiveData<java.lang.Integer> VmCovid19SurveyProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock means a change arriving during binding sets
            // fresh bits and gets its own rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        COVID19SurveyFragment fragment = mFragment;
        COVID19SurveyViewModel vm = mVm;
        boolean safeUnboxVmIsCOVID19SurveyFinished;
        int questionButtonsVisibility;
        int surveyProgress;
        int okButtonVisibility;

        // 0x6f covers every source bit except 0x10, the fragment, which no view depends on.
        if ((dirtyFlags & 0x6fL) != 0) {
            // 0x67 covers the finished flag plus the question (0x1) and result (0x4), whose
            // display depends on it, together with the vm and full-refresh bits.
            if ((dirtyFlags & 0x67L) != 0) {
                LiveData<Boolean> vmIsCOVID19SurveyFinished;
                if (vm != null) {
                    vmIsCOVID19SurveyFinished = vm.isCOVID19SurveyFinished();
                } else {
                    vmIsCOVID19SurveyFinished = null;
                }
                // Registering under id 1 routes later changes of this LiveData back through
                // onFieldChange case 1.
                updateLiveDataRegistration(1, vmIsCOVID19SurveyFinished);
                // safeUnbox turns a missing view model, missing LiveData or null value into false,
                // so the survey is treated as not finished.
                safeUnboxVmIsCOVID19SurveyFinished = ViewDataBinding.safeUnbox(vmIsCOVID19SurveyFinished != null
                        ? vmIsCOVID19SurveyFinished.getValue() : null);
                if ((dirtyFlags & 0x62L) != 0) {
                    if (safeUnboxVmIsCOVID19SurveyFinished) {
                        dirtyFlags |= 0x100L | 0x10000L;
                    } else {
                        dirtyFlags |= 0x80L | 0x8000L;
                    }
                }
                // Example: a change to only the current question gives 0x1; with the survey
                // unfinished this adds 0x2000, the title is read, and only the question text view
                // is updated because the 0x62 and 0x66 tests fail.
                if ((dirtyFlags & 0x63L) != 0) {
                    // 0x2000 marks that the current question title has to be read
                    if (safeUnboxVmIsCOVID19SurveyFinished) {
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                    }
                }
                // Not finished sets 0x20000 and 0x80000 instead, so the 0x140000 test below fails
                // and the result LiveData is neither read nor registered.
                if ((dirtyFlags & 0x66L) != 0) {
                    // 0x40000 / 0x100000 mark that the test result has to be read
                    if (safeUnboxVmIsCOVID19SurveyFinished) {
                        dirtyFlags |= 0x40000L | 0x100000L;
                    } else {
                        dirtyFlags |= 0x20000L | 0x80000L;
                    }
                }
                // Yes, no and the progress bar share one visibility and the OK button gets the
                // opposite: finished false gives VISIBLE for the question controls and GONE for
                // OK.
                if ((dirtyFlags & 0x62L) != 0) {
                    questionButtonsVisibility = safeUnboxVmIsCOVID19SurveyFinished ? View.GONE : View.VISIBLE;
                    okButtonVisibility = safeUnboxVmIsCOVID19SurveyFinished ? View.VISIBLE : View.GONE;
                } else {
                    // These zeros are never applied, because the views are only updated under the
                    // same 0x62 test.
                    questionButtonsVisibility = 0;
                    okButtonVisibility = 0;
                }
            } else {
                safeUnboxVmIsCOVID19SurveyFinished = false;
                questionButtonsVisibility = 0;
                okButtonVisibility = 0;
            }
            // Example: a progress-only change leaves 0x8, so this branch reads the new value while
            // the 0x67 test fails and no visibility or text is touched.
            if ((dirtyFlags & 0x68L) != 0) {
                LiveData<Integer> vmCovid19SurveyProgress;
                if (vm != null) {
                    vmCovid19SurveyProgress = vm.getCovid19SurveyProgress();
                } else {
                    vmCovid19SurveyProgress = null;
                }
                updateLiveDataRegistration(3, vmCovid19SurveyProgress);
                // A null progress unboxes to 0, so the bar shows empty.
                surveyProgress = ViewDataBinding.safeUnbox(vmCovid19SurveyProgress != null
                        ? vmCovid19SurveyProgress.getValue() : null);
            } else {
                surveyProgress = 0;
            }
        } else {
            safeUnboxVmIsCOVID19SurveyFinished = false;
            questionButtonsVisibility = 0;
            surveyProgress = 0;
            okButtonVisibility = 0;
        }

        String questionText;
        // 0x2000 is only set while the survey is not finished, so the question LiveData is
        // observed and read only while questions are being asked.
        if ((dirtyFlags & 0x2000L) != 0) {
            LiveData<UICOVID19SurveyQuestions.Question> vmCurrentUICOVID19SurveyQuestion;
            if (vm != null) {
                vmCurrentUICOVID19SurveyQuestion = vm.getCurrentUICOVID19SurveyQuestion();
            } else {
                vmCurrentUICOVID19SurveyQuestion = null;
            }
            updateLiveDataRegistration(0, vmCurrentUICOVID19SurveyQuestion);
            UICOVID19SurveyQuestions.Question vmCurrentUICOVID19SurveyQuestionGetValue;
            if (vmCurrentUICOVID19SurveyQuestion != null) {
                vmCurrentUICOVID19SurveyQuestionGetValue = vmCurrentUICOVID19SurveyQuestion.getValue();
            } else {
                vmCurrentUICOVID19SurveyQuestionGetValue = null;
            }
            // A null question value yields null text, which clears the question view.
            if (vmCurrentUICOVID19SurveyQuestionGetValue != null) {
                questionText = vmCurrentUICOVID19SurveyQuestionGetValue.getQuestionTitle();
            } else {
                questionText = null;
            }
        } else {
            questionText = null;
        }

        String testResultText;
        Drawable testResultDrawable;
        // Either result bit means the result is needed; it is read once and used for both the
        // image and the title text.
        if ((dirtyFlags & 0x140000L) != 0) {
            LiveData<Boolean> vmCovid19SurveyQuestionsResult;
            if (vm != null) {
                vmCovid19SurveyQuestionsResult = vm.getCovid19SurveyQuestionsResult();
            } else {
                vmCovid19SurveyQuestionsResult = null;
            }
            updateLiveDataRegistration(2, vmCovid19SurveyQuestionsResult);
            boolean safeUnboxVmCovid19SurveyQuestionsResult = ViewDataBinding.safeUnbox(vmCovid19SurveyQuestionsResult != null
                    ? vmCovid19SurveyQuestionsResult.getValue() : null);
            if ((dirtyFlags & 0x100000L) != 0) {
                dirtyFlags |= safeUnboxVmCovid19SurveyQuestionsResult ? 0x400L : 0x200L;
            }
            if ((dirtyFlags & 0x40000L) != 0) {
                dirtyFlags |= safeUnboxVmCovid19SurveyQuestionsResult ? 0x1000L : 0x800L;
            }
            // Result true gives accepted_test and false gives not_accepted_test; the string is
            // resolved only when the result text bit 0x100000 is set.
            testResultText = (dirtyFlags & 0x100000L) != 0
                    ? testTitleTextView.getResources().getString(safeUnboxVmCovid19SurveyQuestionsResult
                            ? R.string.accepted_test : R.string.not_accepted_test)
                    : null;
            if ((dirtyFlags & 0x40000L) != 0) {
                Context context;
                int drawableRes;
                if (safeUnboxVmCovid19SurveyQuestionsResult) {
                    context = searchCOVID19ImageView.getContext();
                    drawableRes = R.drawable.success_03;
                } else {
                    context = searchCOVID19ImageView.getContext();
                    drawableRes = R.drawable.invalid_03;
                }
                // Resolving through the image view's context lets theme attributes and vector
                // drawables follow that view.
                testResultDrawable = AppCompatResources.getDrawable(context, drawableRes);
            } else {
                testResultDrawable = null;
            }
        } else {
            testResultDrawable = null;
            testResultText = null;
        }

        // Same mask 0x63 as the branch that chose 0x2000: when finished, the daily-test reminder
        // replaces the question title; when not finished, the title read above stays.
        long questionTextFlags = dirtyFlags & 0x63L;
        if (questionTextFlags != 0) {
            if (safeUnboxVmIsCOVID19SurveyFinished) {
                questionText = questionTextView.getResources().getString(R.string.take_covid19_test_every_day);
            }
        } else {
            questionText = null;
        }

        // Title text and image share mask 0x66 because both depend on the finished flag and the
        // result.
        long titleFlags = dirtyFlags & 0x66L;
        Drawable searchDrawable;
        String testTitleText;
        if (titleFlags != 0) {
            // Not finished shows the search image and instruction text; finished shows the result
            // image and text, which were computed because finished plus this mask set 0x40000 and
            // 0x100000.
            searchDrawable = !safeUnboxVmIsCOVID19SurveyFinished
                    ? AppCompatResources.getDrawable(searchCOVID19ImageView.getContext(), R.drawable.covid19_search)
                    : testResultDrawable;
            testTitleText = !safeUnboxVmIsCOVID19SurveyFinished
                    ? testTitleTextView.getResources().getString(R.string.answer_the_following_to_complete_test)
                    : testResultText;
        } else {
            testTitleText = null;
            searchDrawable = null;
        }

        // Listeners are attached only on a full refresh; partial rebinds leave them in place.
        if ((dirtyFlags & 0x40L) != 0) {
            this.noButton.setOnClickListener(mCallback3);
            this.okButton.setOnClickListener(mCallback4);
            this.startTest.setOnClickListener(mCallback1);
            this.yesButton.setOnClickListener(mCallback2);
        }
        // Each view update runs under the same mask that computed its value, so defaults from
        // skipped branches never reach the views.
        if ((dirtyFlags & 0x62L) != 0) {
            this.noButton.setVisibility(questionButtonsVisibility);
            this.okButton.setVisibility(okButtonVisibility);
            this.progressIndicator.setVisibility(questionButtonsVisibility);
            this.yesButton.setVisibility(questionButtonsVisibility);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            this.progressIndicator.setProgress(surveyProgress);
        }
        if (questionTextFlags != 0) {
            TextViewBindingAdapter.setText(this.questionTextView, questionText);
        }
        if (titleFlags != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.searchCOVID19ImageView, searchDrawable);
            TextViewBindingAdapter.setText(this.testTitleTextView, testTitleText);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg) {
        // Fragment and view model are read at click time, so a click before setFragment or setVm
        // does nothing.
        switch (sourceId) {
            case 1: {
                COVID19SurveyFragment fragment = mFragment;
                if (fragment != null) {
                    fragment.onStartTestClick();
                }
                break;
            }
            case 2: {
                COVID19SurveyViewModel vm = mVm;
                if (vm != null) {
                    // The yes and no buttons differ only in which answer id constant of the view
                    // model they pass.
                    vm.nextQuestion(COVID19SurveyViewModel.YES_ANSWER_ID);
                }
                break;
            }
            case 3: {
                COVID19SurveyViewModel vm = mVm;
                if (vm != null) {
                    vm.nextQuestion(COVID19SurveyViewModel.NO_ANSWER_ID);
                }
                break;
            }
            case 4: {
                COVID19SurveyFragment fragment = mFragment;
                if (fragment != null) {
                    fragment.onOKClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
