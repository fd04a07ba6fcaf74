// Stand-in for the Aliyun SLS Android producer's LogProducerConfig: the log store a client writes to and its tags.
package thirdpatry.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class LogProducerConfig {
    final String store;
    final Map<String, String> tags = new LinkedHashMap<>();

    public LogProducerConfig(String endpoint, String project, String logstore, String accessKeyId, String accessKeySecret) throws LogProducerException {
        if (endpoint == null || project == null || logstore == null) throw new LogProducerException("endpoint, project and logstore are needed");
        store = endpoint + "/" + project + "/" + logstore;
    }

    public void setUseWebtracking(boolean useWebtracking) {
    }

    public void addTag(String key, String value) {
        tags.put(key, value);
    }
}
