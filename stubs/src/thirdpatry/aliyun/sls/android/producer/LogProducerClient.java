// Stand-in for the Aliyun SLS Android producer's LogProducerClient: writes each record, with the config's tags, to the Android log instead of uploading it.
package thirdpatry.aliyun.sls.android.producer;

public class LogProducerClient {
    private final LogProducerConfig config;

    public LogProducerClient(LogProducerConfig config) throws LogProducerException {
        this.config = config;
    }

    public void addLog(Log log) {
        android.util.Log.i("LogProducer", config.store + " " + config.tags + " " + log.content);
    }
}
