/*
 * Writes Android log messages under one fixed tag. Each message is prefixed with
 * "Class.method:line " for the code that called the logging method. callerLocation builds that
 * prefix by reading a fixed stack-frame depth.
 */
package app.util.support;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtil {


  public static void logError(String message){
    String location = callerLocation();
    Log.e("EstimoteSDK",location + message);
  }

  public static void logInfo(String message){
    String location = callerLocation();
    Log.i("EstimoteSDK",location + message);
  }
  public static void logWarning(String message){
    String location = callerLocation();
    Log.w("EstimoteSDK",location + message);
  }

  public static void logErrorWithStack(String message, final Throwable tr) {
    String location = callerLocation();
    Log.e("EstimoteSDK",location + message, tr);
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    tr.printStackTrace(pw);
    message += " " + sw.toString();
  }


  public static void logException(String message, Exception exception){
    String location = callerLocation();
    // Log.wtf logs at the "what a terrible failure" level, which ranks above error.
    Log.wtf("EstimoteSDK",location + message,exception);
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    exception.printStackTrace(pw);
    message = location + message + " " + sw.toString();
  }

  /* Element 4 is the caller of the public logging method */
  public static String callerLocation() {
    StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
    // Calling this directly, rather than through one of the logging methods, moves the reported
    // location one frame further up the stack.
    return stackTraceElements[4].getClassName() + '.' + Thread.currentThread().getStackTrace()[4].getMethodName()
        + ':' + stackTraceElements[4].getLineNumber() + ' ';
  }
}
