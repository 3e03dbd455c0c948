/*
 * Is the abstract data-binding class for the COVID-19 survey fragment layout. Its constructor
 * receives the layout's views and keeps them as public final fields for direct access. It also
 * carries two binding variables, the fragment and its view model, whose setters are abstract and
 * left to a concrete subclass. The getters return mFragment and mVm, which only a subclass can
 * assign.
 */
package edu.ellavo.studentmobile.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import edu.ellavo.studentmobile.new_app.presentation.covid19Survey.COVID19SurveyFragment;
import edu.ellavo.studentmobile.new_app.presentation.covid19Survey.COVID19SurveyViewModel;
import edu.ellavo.studentmobile.views.KSUBoldTextView;
import edu.ellavo.studentmobile.views.KSUButton;
import edu.ellavo.studentmobile.views.KSUTextView;

public abstract class FragmentCovid19SurveyBinding extends ViewDataBinding {
    public final LinearLayout commitmentLayout;
    public final KSUButton noButton;
    public final KSUButton okButton;
    public final LinearProgressIndicator progressIndicator;
    public final KSUTextView questionTextView;
    public final ConstraintLayout root;
    public final AppCompatImageView searchCOVID19ImageView;
    public final View sepView;
    public final KSUButton startTest;
    public final ConstraintLayout testLayout;
    public final KSUBoldTextView testTitleTextView;
    public final KSUButton yesButton;

    /**
     * This backs getFragment and is assigned only from within a subclass, typically by its
     * setFragment.
     */
    protected COVID19SurveyFragment mFragment;

    /**
     * This backs getVm and, like mFragment, can be set only by a subclass.
     */
    protected COVID19SurveyViewModel mVm;

    protected FragmentCovid19SurveyBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout commitmentLayout, KSUButton noButton, KSUButton okButton,
            LinearProgressIndicator progressIndicator, KSUTextView questionTextView, ConstraintLayout root,
            AppCompatImageView searchCOVID19ImageView, View sepView, KSUButton startTest,
            ConstraintLayout testLayout, KSUBoldTextView testTitleTextView, KSUButton yesButton) {
        // The base ViewDataBinding takes the binding component, the root view and the count of
        // observable local fields it must track.
        super(_bindingComponent, _root, _localFieldCount);
        this.commitmentLayout = commitmentLayout;
        this.noButton = noButton;
        this.okButton = okButton;
        this.progressIndicator = progressIndicator;
        this.questionTextView = questionTextView;
        this.root = root;
        this.searchCOVID19ImageView = searchCOVID19ImageView;
        this.sepView = sepView;
        this.startTest = startTest;
        this.testLayout = testLayout;
        this.testTitleTextView = testTitleTextView;
        this.yesButton = yesButton;
    }

    /**
     * Either variable may be set to null, as the annotations allow.
     */
    public abstract void setFragment(@Nullable COVID19SurveyFragment fragment);

    @Nullable
    public COVID19SurveyFragment getFragment() {
        return mFragment;
    }

    public abstract void setVm(@Nullable COVID19SurveyViewModel vm);

    @Nullable
    public COVID19SurveyViewModel getVm() {
        return mVm;
    }
}
