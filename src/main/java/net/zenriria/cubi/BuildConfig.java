package net.zenriria.cubi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "io.n3n.cubicam";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 27;
  public static final String VERSION_NAME = "1.1.15";
  public static final String EXTENSIONS = "withExtensions";
  public static final String ENDPOINT = "https://api.app.example";
  public static final String VIDEO_TUTORIAL_URL = "https://cdn.app.example/public/mp4/tutorial.mp4";
  public static final String AUTHENTICATION_REGION = "US_EAST_1";
  public static final String CLIENT_REGION = "US_EAST_1";
  public static final String S3_DEVELOPER_PROVIDER_NAME = "YOUR_DEVELOPER_PROVIDER_NAME";
  public static final String BUCKET_NAME = "YOUR_BUCKET_NAME";
}
