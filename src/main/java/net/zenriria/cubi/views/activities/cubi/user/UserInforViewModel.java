/*
 * Backs a user profile screen: it loads the signed-in user, logs out, reads the profile onboarding
 * flag and opens an avatar picker. Results reach the view only through LiveData fields, filled
 * with postValue so callbacks may deliver them from any thread. Opening the picker creates a
 * camera file whose path getCameraFilePath then returns. Factory builds the ViewModel with the
 * application and view passed in.
 */
package net.zenriria.cubi.views.activities.cubi.user;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel;
import net.zenriria.cubi.data.domain.user.GetCubiUserCase;
import net.zenriria.cubi.data.domain.user.LogoutCase;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.data.networking.user.model.infor.User;
import net.zenriria.cubi.data.networking.user.repository.UserRepository;

public class UserInforViewModel extends BaseViewModel {

    private CubiApplication mApplication;

    private GetCubiUserCase cubiUserCase;

    private UserPreferences userPreferences;

    String cameraFilePath;

    private LogoutCase logoutCase;

    private MutableLiveData<Boolean> isLogout = new MutableLiveData<>();

    private MutableLiveData<User> userLiveData = new MutableLiveData<>();

    private MutableLiveData<Boolean> showOnBoarding = new MutableLiveData<>();

    private UserView userView;

    public UserInforViewModel(CubiApplication application, UserView userView) {
        super(application);
        this.mApplication = application;
        this.userView = userView;
        this.logoutCase = new LogoutCase(mApplication.getUserRepository());
        // The preferences come from UserRepository's static field at construction time, not from
        // the application object.
        this.userPreferences = UserRepository.userPreferences;
    }

    void checkShowOnBoarding() {
        // Posts the stored profile onboarding flag, which observers of isFirstTime receive.
        showOnBoarding.postValue(userPreferences.getShowOnBoardingProfile());
    }

    void doPickFromGallery() {
        Intent getContent = new Intent(Intent.ACTION_GET_CONTENT);
        getContent.setType("image/*");

        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
        pickPhoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        Intent intentImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The capture file is created whenever the chooser is built, even if the user then picks
        // from the gallery, and each call that creates it replaces cameraFilePath.
        File imageFile = createImageFile();
        if (imageFile != null) {
            intentImage.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(mApplication, "io.n3n.cubicam.provider",
                            imageFile));
        }

        // The chooser's main target is GET_CONTENT, and the pick intent and, when its file could be
        // created, the capture intent are offered as extra entries.
        Intent chooserIntent = Intent.createChooser(getContent, "Select Avatar");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                imageFile != null ? new Intent[] { pickPhoto, intentImage }
                        : new Intent[] { pickPhoto });

        // The chooser is launched from whatever activity the application reports as current, with
        // request code 1 for matching its result.
        mApplication.getCurrentActivity().startActivityForResult(chooserIntent, 1);
    }

    private File createImageFile() {
        // Create an image file name
        String timeStamp = new Date().toString();
        String imageFileName = "JPEG_" + timeStamp + "_";
        // The file goes in the public DCIM/Camera directory; if that cannot be written,
        // createTempFile throws, null is returned, and the chooser omits the camera entry.
        File storageDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera");
        File image = null;
        try {
            image = File.createTempFile(imageFileName, /* prefix */
                    ".jpg", /* suffix */
                    storageDir      /* directory */);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // Reached only on success, so a failed attempt leaves the previous path in place.
        cameraFilePath = "file://" + image.getAbsolutePath();
        return image;
    }

    /** logout */
    void doLogout(){

        // Both the completion and error handlers post true to isLogout, so the view treats logout
        // as finished whether or not the server reported an error; only the log line differs.
        logoutCase.execute(callback -> {

            callback.onComplete(logoutResponse -> {
                if (logoutResponse.getError() == null) {
                    Log.e("doLogout", "Logout success");
                } else {
                    Log.e("doLogout", "Logout failed ");
                }
                isLogout.postValue(true);
                return null;
            });

            callback.onError(throwable -> {
                Log.e("doLogout", "Logout failed " + throwable.getLocalizedMessage());
                isLogout.postValue(true);
                return null;
            });

            return null;
        });
    }

    void doGetCubiUser(){
        // With an empty JWT token nothing is fetched and userLiveData receives no value; otherwise
        // a new use case is built each call from the stored user UUID.
        if(!mApplication.getSharedPreference().getJwtToken().isEmpty()) {
            cubiUserCase = new GetCubiUserCase(this.mApplication.getSharedPreference().getUserUUID(), mApplication.getUserRepository());

            cubiUserCase.execute(callback -> {
                callback.onComplete(user -> {

                    Log.e("GetCubiUser", user.toString());
                    // A missing profile image URL is stored as an empty string, so an avatar saved
                    // earlier is overwritten.
                    if(user.getProfileImageUrl() != null){
                        mApplication.getSharedPreference().setUserAvatar(user.getProfileImageUrl());
                    }else{
                        mApplication.getSharedPreference().setUserAvatar("");
                    }
                    userLiveData.postValue(user);

                    return null;
                });

                callback.onError(throwable -> {
                    Log.e("GetCubiUser", "Get user failed", throwable);
                    // Failure is signalled by posting null, so observers of getUserLiveData must
                    // handle a null User.
                    userLiveData.postValue(null);
                    return null;
                });
                return null;
            });
        }
    }

    String getCameraFilePath() {
        return cameraFilePath;
    }

    LiveData<Boolean> getLogOutStatus() {
        return isLogout;
    }

    LiveData<User> getUserLiveData(){
        return userLiveData;
    }

    LiveData<Boolean> isFirstTime(){
        return showOnBoarding;
    }

    static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final CubiApplication mApplication;

        private UserView userView;

        public Factory(CubiApplication application, UserView userView) {
            mApplication = application;
            this.userView = userView;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // The requested modelClass is ignored; any request gets a UserInforViewModel through
            // an unchecked cast.
            return (T) new UserInforViewModel(mApplication, userView);
        }
    }

    /**
     * Declares no methods; the ViewModel and Factory only store and pass along the instance.
     */
    interface UserView{

    }
}
