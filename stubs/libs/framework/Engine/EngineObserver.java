// Stand-in for framework.Engine.EngineObserver (the camera engine library): callbacks of CameraEngine, all delivered on the main thread.
package framework.Engine;

import java.util.ArrayList;

import framework.Enum.DeviceOrientation;
import framework.Util.MetaData;

public interface EngineObserver {
    void onCompleteVODFile(ArrayList<String> output);

    void onCompleteScoreFile(String scorePath);

    void onCompleteLabelFile(String labelPath);

    void onCompleteLiveUpload();

    void onCheckFlashSupport(boolean flash);

    void onChangeOrientation(DeviceOrientation orientation);

    void onRecordStart();

    void onError();

    void onMetadataCreated(MetaData metada);

    void onReadyRecord();

    void onReadyLensSwitch();
}
