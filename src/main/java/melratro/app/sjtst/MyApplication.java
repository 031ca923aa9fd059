package melratro.app.sjtst;

import com.photoalbum.entity.Setting;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ObjectUtils;

import java.util.Locale;

import melratro.app.sjtst.utils.AnalysisUtils;

/**
 * 应用程序类
 */
public class MyApplication extends BaseApplication {

    public static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        ConfigureInfo.LOG_SHOW_PASSWORD = true;
        ConfigureInfo.LOG_SHOW_DELETE_ALL = false;
        instance = this;
        Setting.init(Locale.getDefault(), null, null, false, false);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onTcpReceiveData(byte[] buffer) {
        super.onTcpReceiveData(buffer);
        String data = ObjectUtils.bytesToHexString(buffer);
        // Buffers that do not start with the 5a5f marker are dropped whole.
        if(!data.startsWith("5a5f"))
            return;
        //解决粘包问题
        // Each packet is cut at its length, so 5a5f inside a payload, or across two bytes of the
        // hex, splits none. The next packet starts at the next marker on a byte boundary.
        int start = 0;
        while (start >= 0) {
            String packet = data.substring(start);
            int next = start + 4;
            try {
                // Length in hex characters: the third byte N gives 4 + N bytes in all. For
                // example, N = 0x05 gives 8 + 10 = 18 characters, which is 9 bytes.
                int len = 8 + Integer.parseInt(packet.substring(4,6),16)*2;
                // Short fragments are logged and skipped. They are not kept for the next read.
                if(packet.length() >= len) {
                    packet = packet.substring(0,len);
                    buffer = ObjectUtils.hexStringToByte(packet);
                    AnalysisUtils.sjrc(analysisListener,buffer);
                    next = start + len;
                } else {
                    LogUtils.i("数据不正常 不解析 " + packet + "\n 完整："+data);
                }
            } catch (Exception e){
                // A bad length field or a failing listener skips this packet only.
                e.printStackTrace();
            }
            start = data.indexOf("5a5f", next);
            while (start > 0 && start % 2 != 0) {
                start = data.indexOf("5a5f", start + 1);
            }
        }
    }
}
