package net.zenriria.cubi.data;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  @Deprecated
  public static final String APPLICATION_ID = "net.zenriria.cubi.data";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 27;
  public static final String VERSION_NAME = "1.1.15";
  public static final String CLIENT_REGION = "US_EAST_1";
  public static final String AUTHENTICATION_REGION = "US_EAST_1";
  public static final String ENDPOINT = "https://api.example-service.example";
  public static final String FIND_REGION = "http://lbr.example-service.example/region.html";
  public static final boolean ENABLE_HTTP_LOGGING = false;
  public static final String COGNITO_POOL_ID = "YOUR_COGNITO_POOL_ID";
  public static final String BUCKET_NAME = "YOUR_BUCKET_NAME";
  public static final String S3_DEVELOPER_PROVIDER_NAME = "YOUR_DEVELOPER_PROVIDER_NAME";
  public static final String LIBRARY_PACKAGE_NAME = "net.zenriria.cubi.data";
}
