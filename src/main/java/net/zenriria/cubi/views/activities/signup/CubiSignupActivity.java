/*
 * Runs a five-step sign-up wizard inside one frame container, starting with the phone-number step
 * and swapping in a new step fragment when the user goes back. setupView dereferences viewModel,
 * so initInjector must have created it first. setupView registers an observer on the view model's
 * country list and then starts the fetch, and each non-null result is passed to the first step's
 * adapter. The setters keep phone, code, user id and password so that onBackPressed can rebuild
 * the previous step with its earlier input. progressBarPercent marks the step indicators as
 * selected to show how far the user has come.
 */
package net.zenriria.cubi.views.activities.signup;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.n3n.cubicam.R;

import java.util.ArrayList;
import java.util.List;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.adapter.SignUpTabAdapter;
import net.zenriria.cubi.base.BaseFragment;
import net.zenriria.cubi.core.parent.activity.BaseActivity;
import net.zenriria.cubi.data.networking.user.model.countrycode.Country;
import net.zenriria.cubi.views.activities.signup.tab.step1_phonenumber.PhoneNumberFragment;
import net.zenriria.cubi.views.activities.signup.tab.step2_certificate.CertificationFragment;
import net.zenriria.cubi.views.activities.signup.tab.step3_userid.SettingUserFragment;
import net.zenriria.cubi.views.activities.signup.tab.step4_password.PasswordFragment;
import net.zenriria.cubi.views.activities.signup.tab.step5_final.FinalStepFragment;

public class CubiSignupActivity extends BaseActivity implements BaseFragment.OnFragmentInteractionListener {


  /**
   * Holds the last non-null list from the view model; a failed fetch posts null, which is ignored,
   * so the previous list stays.
   */
  private List<Country> countryList = null;
  private FrameLayout frameLayout;
  private TextView toolbarTitle, tvStep1, tvStep2, tvStep3, tvStep4, tvStep5, tvStep2Line, tvStep3Line,
      tvStep4Line, tvStep5Line;
  private ProgressBar progressBar;
  private CubiSignupViewModel viewModel;
  /**
   * Values collected across the steps; onBackPressed clears all of them before finishing when the
   * user leaves from the first step.
   */
  private String countryName, countryDial, phone = null, code = null, pw = null, userId = null, confirmationUUID = null;

  @Override
  protected int setLayout() {
    return R.layout.activity_signup;
  }

  @Override
  protected void setupView() {
    tvStep1 = findViewById(R.id.tvStep1);
    tvStep2 = findViewById(R.id.tvStep2);
    tvStep3 = findViewById(R.id.tvStep3);
    tvStep4 = findViewById(R.id.tvStep4);
    tvStep5 = findViewById(R.id.tvStep5);
    tvStep2Line = findViewById(R.id.tvStep2Line);
    tvStep3Line = findViewById(R.id.tvStep3Line);
    tvStep4Line = findViewById(R.id.tvStep4Line);
    tvStep5Line = findViewById(R.id.tvStep5Line);
    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setTitle("");
    toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
    toolbarTitle.setText(getString(R.string.sign_up_toolbar_title));
    progressBar = findViewById(R.id.progressBarSignUp);
    frameLayout = findViewById(R.id.frame_register);
    // The observer captures this instance, so later country results go to this fragment's adapter
    // even after another step has replaced it.
    BaseFragment baseFragment = new PhoneNumberFragment();
    // A null list means the fetch failed, because the view model posts null on error, so the
    // current list and adapter are left unchanged.
    viewModel.getListCountry().observe(this, list -> {
      if (list != null) {
        this.countryList = list;

        ((PhoneNumberFragment) baseFragment).setAdapter(this.countryList);
      }
    });
    this.countryList = new ArrayList<>();
    // The fetch starts after the observer is registered, so the posted result reaches it.
    doGetCountryCode();
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    fragmentTransaction.add(R.id.frame_register, baseFragment);
    fragmentTransaction.commit();
  }

  /**
   * Builds a single-tab TabLayout linked to a ViewPager in both directions: selecting a page
   * selects the matching tab, and tapping a tab moves the pager.
   */
  private void tabLayout() {
    TabLayout tabLayout = findViewById(R.id.tab_layout);
    tabLayout.addTab(tabLayout.newTab().setText(R.string.register_phone_number));
    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    final ViewPager viewPager = findViewById(R.id.pager);
    // The adapter gets its page count from the tab count, which is one here.
    final SignUpTabAdapter adapter = new SignUpTabAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
    viewPager.setAdapter(adapter);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.e("TabLayout", "onPageScrolled = " + position);
      }

      @Override
      public void onPageSelected(int position) {
        Log.e("TabLayout", "onPageSelected = " + position);
        // Refreshes the pager's pages on every page selection before the matching tab is selected.
        viewPager.getAdapter().notifyDataSetChanged();
        tabLayout.getTabAt(position).select();
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        Log.e("TabLayout", "onPageScrollStateChanged = " + state);
      }
    });

    tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
  }

  @Override
  protected void initInjector() {
    CubiApplication app = getCubiApplication();
    CubiSignupViewModel.Factory f = new CubiSignupViewModel.Factory(app);
    // A custom factory is needed because the view model's constructor takes a CubiApplication,
    // which the default factory cannot supply.
    viewModel = ViewModelProviders.of(this, f).get(CubiSignupViewModel.class);
  }

  @Override
  protected void setupEvent() {
  }

  @Override
  public void onUpdateToolbarTitle(String title) {
    toolbarTitle.setText(title);
  }

  @Override
  public void showBackButton(boolean show) {

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Sends the toolbar up arrow through onBackPressed, so it moves back one step instead of
    // leaving the screen; true is returned for every item, so every item counts as handled.
    if (id == android.R.id.home) {
      onBackPressed();
    }
    return true;
  }

  public void doBackPressed(){
    onBackPressed();
  }

  /**
   * Jumps straight back to a new phone-number step that carries err, while the collected values
   * are kept.
   */
  public void backToFirst(String err) {
    PhoneNumberFragment phoneNumberFragment = new PhoneNumberFragment();
    phoneNumberFragment.setErrorFromLastStep(err);
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.frame_register, phoneNumberFragment);
    fragmentTransaction.commit();
  }

  @Override
  public void onBackPressed() {
    Log.e(CubiSignupActivity.class.getSimpleName(), "onBackPressed is called");
    // Chooses the previous step from the type of the current fragment. Each new fragment gets a
    // Bundle with the phone under its own getTAG() key, plus the values that step showed: the code
    // under "CODE" for certification, "ID" for user setting, and "ID" and "PW" for the password
    // step. For example, going back from FinalStepFragment builds a PasswordFragment that holds
    // phone, userId and pw.
    Fragment currentFr = getSupportFragmentManager().findFragmentById(R.id.frame_register);
    boolean finishActivity = false;
    BaseFragment goToFragment = null;
    if (currentFr instanceof PhoneNumberFragment) {
      finishActivity = true;
    } else if (currentFr instanceof CertificationFragment) {
      goToFragment = new PhoneNumberFragment();
      Bundle bundle = new Bundle();
      bundle.putString(goToFragment.getTAG(), phone);
      goToFragment.setArguments(bundle);
    } else if (currentFr instanceof SettingUserFragment) {
      goToFragment = new CertificationFragment();
      Bundle bundle = new Bundle();
      bundle.putString(goToFragment.getTAG(), phone);
      bundle.putString("CODE", code);
      goToFragment.setArguments(bundle);
    } else if (currentFr instanceof PasswordFragment) {
      goToFragment = new SettingUserFragment();
      Bundle bundle = new Bundle();
      bundle.putString(goToFragment.getTAG(), phone);
      bundle.putString("ID", userId);
      goToFragment.setArguments(bundle);
    } else if (currentFr instanceof FinalStepFragment) {
      goToFragment = new PasswordFragment();
      Bundle bundle = new Bundle();
      bundle.putString(goToFragment.getTAG(), phone);
      bundle.putString("ID", userId);
      bundle.putString("PW", pw);
      goToFragment.setArguments(bundle);
    } else {
      goToFragment = new PhoneNumberFragment();
    }
    // The activity finishes only when back is pressed on the phone-number step, and all collected
    // values are cleared first.
    if (finishActivity) {
      phone = null;
      code = null;
      pw = null;
      userId = null;
      countryDial = null;
      countryName = null;
      confirmationUUID = null;
      finish();
    } else {
      // Uses replace without adding to the back stack, so every later back press also comes
      // through this method.
      FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
      fragmentTransaction.replace(R.id.frame_register, goToFragment);
      fragmentTransaction.commit();
    }
  }

  @Override
  public void navigateTo(DirectTarget target, Object data) {

  }

  /**
   * Selects the indicator and line for the given step and deselects those after it; earlier ones
   * are left as they are. For example, step 3 selects tvStep3 and tvStep3Line, clears steps 4 and
   * 5, and leaves steps 1 and 2 unchanged. Step 1 clears all the others, and values outside 1 to 5
   * change nothing.
   */
  public void progressBarPercent(int step) {
    switch (step) {
      case 1:
        tvStep1.setSelected(true);
        tvStep2.setSelected(false);
        tvStep2Line.setSelected(false);
        tvStep3.setSelected(false);
        tvStep3Line.setSelected(false);
        tvStep4.setSelected(false);
        tvStep4Line.setSelected(false);
        tvStep5.setSelected(false);
        tvStep5Line.setSelected(false);
        break;
      case 2:
        tvStep2.setSelected(true);
        tvStep2Line.setSelected(true);
        tvStep3.setSelected(false);
        tvStep3Line.setSelected(false);
        tvStep4.setSelected(false);
        tvStep4Line.setSelected(false);
        tvStep5.setSelected(false);
        tvStep5Line.setSelected(false);
        break;
      case 3:
        tvStep3.setSelected(true);
        tvStep3Line.setSelected(true);
        tvStep4.setSelected(false);
        tvStep4Line.setSelected(false);
        tvStep5.setSelected(false);
        tvStep5Line.setSelected(false);
        break;
      case 4:
        tvStep4.setSelected(true);
        tvStep4Line.setSelected(true);
        tvStep5.setSelected(false);
        tvStep5Line.setSelected(false);
        break;
      case 5:
        tvStep5.setSelected(true);
        tvStep5Line.setSelected(true);
        break;
    }
  }

  public List<Country> getCountryList() {
    return countryList;
  }

  public void showProcessBarLoading(boolean state) {
  }

  public String getCountryName() {
    return countryName;
  }

  public void setCountryName(String countryName) {
    this.countryName = countryName;
  }

  public String getCountryDial() {
    return countryDial;
  }

  public void setCountryDial(String countryDial) {
    this.countryDial = countryDial;
  }

  @Override
  public void onFragmentInteraction(Uri uri) {

  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setPw(String pw) {
    this.pw = pw;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getPhone() {
    return phone;
  }

  public String getCode() {
    return code;
  }

  public String getPw() {
    return pw;
  }

  /**
   * Returns the userId stored by setUserId.
   */
  public String getUserId_2() {
    return userId;
  }

  public String getConfirmationUUID() {
    return confirmationUUID;
  }

  public void setConfirmationUUID(String confirmationUUID) {
    this.confirmationUUID = confirmationUUID;
  }

  /**
   * The result does not come back from this call; it arrives through the LiveData observed in
   * setupView.
   */
  public void doGetCountryCode() {
    viewModel.doGetCountryCode();
  }
}
