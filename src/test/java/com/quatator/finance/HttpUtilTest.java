/*
 * Sends two real requests through the facades and checks each callback sequence as one recorded
 * string. A successful reply is expected to run before, success and after, carrying typed data. A
 * refused reply is expected to run before, failed and after. Recorder is the listener for both:
 * every hook appends its name to one list, so a single comparison catches a missing, extra or
 * misordered callback.
 */
package com.quatator.finance;

import android.app.Application;

import com.quatator.finance.bean.SlideInfo;
import com.quatator.finance.facade.NoticeFacade;
import com.quatator.finance.facade.OrderFacade;
import com.quatator.finance.http.EmptyResultCallback;
import com.quatator.finance.http.HttpResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class HttpUtilTest extends AppTest {

    /** Records the callbacks in the order they come. */
    static class Recorder<T> extends EmptyResultCallback<T> {
        /**
         * The list prints as "[before, success, after]", and the tests compare that whole string.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Holds the last payload given to onSuccess; it stays null if no success arrived.
         */
        T response;

        @Override
        public void onBefore(Request request, int id) {
            calls.add("before");
        }

        @Override
        public void onSuccess(T response) {
            this.response = response;
            calls.add("success");
        }

        @Override
        public void onFailed(int code, String msg) {
            // Code and message go into one entry so that a single assertion checks both.
            calls.add("failed " + code + " " + msg);
        }

        @Override
        public void onException(Exception e, int code) {
            calls.add("exception");
        }

        @Override
        public void onAfter(int id) {
            calls.add("after");
        }
    }

    @Test
    public void requestReachesServerAndFailureEnvelopeEndsInOnFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The empty braces make an anonymous subclass, which records the concrete type argument in
        // its generic superclass. The class check below then shows that the elements arrive as
        // SlideInfo.
        final Recorder<HttpResponse<List<SlideInfo>>> slides = new Recorder<HttpResponse<List<SlideInfo>>>() {
        };
        new OrderFacade(app).loadOtherAds(slides);
        // Waiting for "after" instead of "success" ensures the whole sequence is complete before
        // it is compared.
        waitFor(() -> slides.calls.contains("after"));
        assertEquals("[before, success, after]", slides.calls.toString());
        assertFalse(slides.response.data.isEmpty());
        assertEquals(SlideInfo.class, slides.response.data.get(0).getClass());

        // Logged out, the collection list is refused by the server: its message reaches onFailed.
        final Recorder<HttpResponse> collected = new Recorder<HttpResponse>() {
        };
        new NoticeFacade(app).load(null, collected);
        waitFor(() -> collected.calls.contains("after"));
        assertEquals("[before, failed 401 请先登录, after]", collected.calls.toString());
    }
}
