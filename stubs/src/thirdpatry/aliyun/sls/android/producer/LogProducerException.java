// Stand-in for the Aliyun SLS Android producer's LogProducerException (not served as a JVM library).
package thirdpatry.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
