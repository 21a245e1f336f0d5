/*
 * A multipurpose object whose four Object fields mean different things depending on kind, so each
 * method works only with the kind that filled the fields it casts. Kind 0 adapts a framework
 * ActionMode.Callback, caching one FrameworkActionMode per mode in list and one Menu per
 * MenuBuilder in lookup. Kind 2's map feeds visit, kind 3 builds an emoji trie from flatbuffer
 * metadata, kind 4 serves onCancel, and kind 6 collects state animators. Kinds 7 and 8 format text
 * in toString, and for kind 8 sendRequest posts that envelope and parses the reply.
 */
package actionmode;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.util.Xml;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.emoji2.text.EmojiTrieNode;

import animation.StateAnimatorTuple;
import collections.ArrayBackedMap;
import collections.CompactMap;
import collections.LongKeyArray;
import compat.ExtendedMenuItem;
import dispatch.RequestDispatcher;
import flatbuffer.EmojiMetadataList;
import flatbuffer.FlatTable;
import app.http.HttpResponse2;
import http.LrcChecksum;
import app.http.RequestBody;
import app.http.MediaType;
import http.OkHttpClientFactory;
import http.RequestBodies;
import http.SdkTransactionType;
import http.UrlAddress;
import httpcall.HttpCall;
import menus.LoadingDialog;
import menus.MenuBuilder;
import menus.MenuItemAdapter;
import platform.RuntimePlatform;
import signal.CancelListener;
import soap.MobileServiceResponse;
import soap.XmlElement;
import solver.ObjectPool;
import solver.Variable;
import streams.SourceInputStream;
import app.allreceipts.login.ReceiptPrinter;
import text.StringMatching;
import text.TextCharsets;
import utils.ContentTypes;
import utils.DialogUtils;
import widgets.AnimatorEndListener;
import http.HttpRequest;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public final class SoapRequest implements ActionModeCallback, CancelListener {
    public final int kind;
    public Object callback;
    public Object target;
    public Object list;
    public Object lookup;

    /**
     * Kind 0: target is the Context given to each wrapper, list caches FrameworkActionMode
     * instances, and lookup maps each MenuBuilder to its wrapping Menu.
     */
    public SoapRequest(Context context, ActionMode.Callback modeCallback) {
        kind = 0;
        target = context;
        callback = modeCallback;
        list = new ArrayList<FrameworkActionMode>();
        lookup = new CompactMap();
    }

    public SoapRequest(final int x) {
        kind = x;
        // Kind 7 leaves every field null for the caller to fill before toString. Any x other than
        // 2, 5, 6 or 7 gets three ObjectPool(256, 0) instances and a Variable array of length 32.
        switch (x) {
            case 2:
                callback = new ObjectPool(10, 1);
                lookup = new CompactMap();
                list = new ArrayList<>();
                target = new HashSet<>();
                break;
            case 5:
                callback = new ArrayBackedMap();
                target = new SparseArray<>();
                list = new LongKeyArray();
                lookup = new ArrayBackedMap();
                break;
            case 6:
                list = new ArrayList<>();
                callback = null;
                target = null;
                lookup = new AnimatorEndListener(7, this);
                break;
            case 7:
                break;
            default:
                callback = new ObjectPool(256, 0);
                target = new ObjectPool(256, 0);
                list = new ObjectPool(256, 0);
                lookup = new Variable[32];
                break;
        }
    }

    public SoapRequest(Typeface typeface, EmojiMetadataList buffer) {
        kind = 3;
        lookup = (typeface);
        callback = buffer;
        list = new EmojiTrieNode(1024);
        final FlatTable table = (EmojiMetadataList) callback;
        // Slot 6 of the root table is read as a vector. A slot offset of 0 means the field is
        // absent, which gives size 0, an empty target and no loop iterations. Both lengths here
        // come from the same slot, so mapSize equals listSize.
        final int m = table.offset(6);
        final int mapVector = m + table.position;
        // vector length, read through the vector's relative offset
        final int mapSize = m != 0 ? table.buffer.getInt(table.buffer.getInt(mapVector) + mapVector) : 0;

        // two chars per code point
        target = new char[mapSize * 2];


        final FlatTable c = (EmojiMetadataList) callback;
        final int m_ = c.offset(6);
        final int listVector = m_ + c.position;
        final int listSize = m_ != 0 ? c.buffer.getInt(c.buffer.getInt(listVector) + listVector) : 0;
        // Each entry i writes its code point (slot 4, or 0 when absent) into target at index 2i
        // via Character.toChars. A supplementary code point fills both slots, while a BMP one
        // fills only target[2i]. The entry is then added to the trie with the range 0 to b() - 1;
        // a non-positive b() fails checkArgument first.
        for (int i = 0; i < listSize; i++) {
            final androidx.emoji2.text.n_2 node = new androidx.emoji2.text.n_2(this, i);
            final FlatTable c_ = node.c();
            final int m__ = c_.offset(4);
            Character.toChars(m__ != 0 ? c_.buffer.getInt(m__ + c_.position) : 0, (char[]) target,
                    i * 2);
            ReceiptPrinter.checkArgument("invalid metadata codepoint length", node.b() > 0);
            ((EmojiTrieNode) list).a(node, 0, node.b() - 1);
        }
    }

    public SoapRequest(View v, ViewGroup viewGroup, androidx.fragment.app.g_2 self, androidx.fragment.app.i_2 d) {
        kind = 4;
        lookup = (d);
        callback = v;
        target = (viewGroup);
        list = (self);
    }

    /**
     * kind 8: the endpoint URL is fixed (its host as Environment2.local gives it), and x becomes the SOAPAction header. callback and target
     * must hold lists of XmlElement before toString or sendRequest; if they are still null,
     * toString throws NullPointerException.
     */
    public SoapRequest(final String x) {
        kind = 8;
        list = env.Environment2.local("https://apitest.gartelix.net/MobileService/GatewayAccount.svc/soap/v1");
        lookup = x;
    }

    @Override
    public boolean onActionItemClicked2(CardEntryMode mode, MenuItem item) {
        // Each bridge method first maps the CardEntryMode to its cached FrameworkActionMode via
        // getActionMode. item must be an ExtendedMenuItem, or the cast throws ClassCastException.
        return ((ActionMode.Callback) this.callback).onActionItemClicked(getActionMode(mode),
                new MenuItemAdapter((Context) target, (ExtendedMenuItem) item));
    }

    @Override
    public boolean onCreateActionMode2(CardEntryMode mode, MenuBuilder menu) {
        return ((ActionMode.Callback) this.callback).onCreateActionMode(getActionMode(mode), getMenuWrapper(menu));
    }

    @Override
    public void onDestroyActionMode2(CardEntryMode mode) {
        ((ActionMode.Callback) this.callback).onDestroyActionMode(getActionMode(mode));
    }

    @Override
    public boolean onPrepareActionMode2(CardEntryMode mode, MenuBuilder menu) {
        return ((ActionMode.Callback) this.callback).onPrepareActionMode(getActionMode(mode), getMenuWrapper(menu));
    }

    public void addAnimator(int[] states, ValueAnimator valueAnimator) {
        // lookup, the listener built by the kind 6 constructor, is attached to every added
        // animator. The state set is appended to list together with its animator, in call order.
        StateAnimatorTuple stateAnimatorsEntry = new StateAnimatorTuple(states, valueAnimator);
        valueAnimator.addListener((Animator.AnimatorListener) lookup);
        ((ArrayList) list).add(stateAnimatorsEntry);
    }

    /**
     * Depth-first post-order: every dependency listed for obj in lookup is appended to sortedList
     * before obj itself. Objects already in sortedList return at once, so a shared dependency is
     * added only once, while visited holds just the current recursion path. Example: with A
     * depending on B and B on C, visit(A) appends C, B, A; if B also depended on A, it would
     * throw.
     */
    public void visit(Object obj, ArrayList sortedList, HashSet visited) {
        if (sortedList.contains(obj)) {
            return;
        }
        if (visited.contains(obj)) {//checking for cyclic dependencies
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        visited.add(obj);
        ArrayList inDependenciesList = (ArrayList) ((CompactMap) this.lookup).getOrDefault(obj, null);
        if (inDependenciesList != null) {
            for (int i = 0, size = inDependenciesList.size(); i < size; ++i) {
                visit(inDependenciesList.get(i), sortedList, visited);
            }
        }
        // Removing obj on the way out keeps a node that is reached again by another path from
        // being taken for a cycle.
        visited.remove(obj);
        sortedList.add(obj);
    }

    /**
     * Scans list for a wrapper whose wrapped mode is this one, compared by identity. On a miss it
     * creates and caches a new wrapper, so later callbacks for the same mode get the same object.
     */
    public FrameworkActionMode getActionMode(CardEntryMode nativeActionMode) {
        final int count = ((ArrayList) this.list).size();
        for (int i = 0; i < count; i++) {
            FrameworkActionMode tweenCallback = (FrameworkActionMode) ((ArrayList) this.list).get(i);
            if (tweenCallback != null && tweenCallback.wrapped == nativeActionMode) {
                return tweenCallback;
            }
        }
        final FrameworkActionMode mode = new FrameworkActionMode((Context) this.target, nativeActionMode);
        ((ArrayList) this.list).add(mode);
        return mode;
    }

    public Menu getMenuWrapper(MenuBuilder frameworkMenu) {
        Menu compatMenu = (Menu) ((CompactMap) this.lookup).getOrDefault(frameworkMenu, null);
        if (compatMenu == null) {
            compatMenu = new LoadingDialog((Context) this.target, frameworkMenu);
            ((CompactMap) this.lookup).put(frameworkMenu, compatMenu);
        }
        return compatMenu;
    }

    public MobileServiceResponse sendRequest() throws Exception {
        // The envelope is built first, so missing header or body lists throw before the URL and
        // action checks below.
        String xmlContent = this.toString();
        String fieldUrl = (String) this.list;
        String soapAction = (String) this.lookup;
        if (fieldUrl == null || soapAction == null) {
            throw new IllegalArgumentException("Both URLs must be specified.");
        }

        OkHttpClientFactory httpClient = new OkHttpClientFactory();
        MediaType mediaType = null;
        try {
            // A parse failure leaves mediaType null; the body is then created with a null media
            // type and encoded with TextCharsets.defaultCharset.
            mediaType = ContentTypes.parse("text/xml;charset=UTF-8");
        } catch (IllegalArgumentException e) {
        }

        DialogUtils.checkNotNullParameter(xmlContent, "content");

        // Use the media type's charset, or the default one and add it to the media type
        Charset charset = TextCharsets.defaultCharset;
        // A declared charset is used to encode the bytes. Without one, a UTF-8 charset parameter
        // is appended to the media type, while the bytes keep the default charset. Here
        // text/xml;charset=UTF-8 declares UTF-8, so the else branch runs and the type stays as
        // parsed.
        if (mediaType != null) {
            Charset declaredCharset = mediaType.charset(null);
            if (declaredCharset == null) {
                String withCharset = mediaType + "; charset=utf-8";
                mediaType = null;
                try {
                    mediaType = ContentTypes.parse(withCharset);
                } catch (IllegalArgumentException e) {
                }
            } else {
                charset = declaredCharset;
            }
        }
        byte[] bytes = xmlContent.getBytes(charset);
        final RequestBody requestBody = RequestBodies.create(bytes, mediaType, 0, bytes.length);

        SdkTransactionType builder = new SdkTransactionType();

        // Replace URL for special scheme
        if (StringMatching.startsWith(fieldUrl, "ws:", true)) {
            String substring = fieldUrl.substring(3);
            DialogUtils.checkNotNullExpression(substring, "this as java.lang.String).substring(startIndex)");
            fieldUrl = "http:".concat(substring);
        } else if (StringMatching.startsWith(fieldUrl, "wss:", true)) {
            String substring2 = fieldUrl.substring(4);
            DialogUtils.checkNotNullExpression(substring2, "this as java.lang.String).substring(startIndex)");
            fieldUrl = "https:".concat(substring2);
        }
        final char[] digits = UrlAddress.digits;
        LrcChecksum urlToRequest = new LrcChecksum();
        urlToRequest.parse(null, fieldUrl);
        builder.url = urlToRequest.build();

        // Set the SOAP action header
        builder.headers.add("SOAPAction", soapAction);

        // Set the HTTP method and request body
        builder.method("POST", requestBody);

        // Build the request object
        final HttpRequest request = builder.build();
        final HttpCall call = new HttpCall(httpClient, request, false);
        // compareAndSet lets each call object execute at most once; a second attempt gets
        // IllegalStateException.
        if (!call.executed.compareAndSet(false, true)) {
            throw new IllegalStateException(("Already Executed").toString());
        }
        call.timeout.enter();
        final RuntimePlatform platform = RuntimePlatform.current;
        call.callStackTrace = RuntimePlatform.current.captureStackTrace();
        call.eventListener.getClass();

        HttpResponse2 response;
        try {
            RequestDispatcher dispatcher = call.client.dispatcher;
            // The call is added to the dispatcher's running calls under its lock. The finally
            // block reports it finished whether getResponse returns or throws.
            synchronized (dispatcher) {
                ((ArrayDeque) dispatcher.runningCalls).add(call);
            }
            response = call.getResponse();
        } finally {
            RequestDispatcher dispatcher = call.client.dispatcher;
            dispatcher.finished((ArrayDeque) dispatcher.runningCalls, call);
        }

        if (!response.isSuccessful()) {
            throw new IOException(("Unexpected code " + response));
        }

        SourceInputStream stream = response.body.source().inputStream();

        // parse the response
        MobileServiceResponse resp;

        try {
            XmlPullParser parser = Xml.newPullParser();
            // Without namespace processing, element names keep their prefixes, such as
            // soapenv:Body. A null encoding lets the parser work the encoding out, and the stream
            // is closed even if parsing throws.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(stream, null);
            resp = androidx.activity.result.AccountSoapReply.s(parser);
        } finally {
            stream.close();
        }
        // A null parse result becomes an exception rather than being returned.
        if (resp == null) {
            throw new Exception("Could not get MobileServiceResponse");
        }
        return resp;

    }

    /**
     * Kind 4 only: stops the stored view's animation, ends its transition in the container, then
     * calls b() on list, in that order.
     */
    @Override
    public void onCancel() {
        ((View) this.callback).clearAnimation();
        ((ViewGroup) this.target).endViewTransition((View) this.callback);
        ((androidx.fragment.app.g_2) this.list).b();
    }

    @Override
    public final String toString() {
        // Kind 7 joins the four version strings one per line, and a null field prints as null.
        // Kind 8 wraps the concatenated header and body elements in a fixed SOAP envelope. Other
        // kinds fall back to Object.toString.
        switch (kind) {
            case 7:
                return "Local Firmware Version : " + ((String) this.callback) + "\n" +
                        "Remote Firmware Version : " + ((String) this.target) + "\n" +
                        "Local Config Version : " + ((String) this.list) + "\n" +
                        "Remote Config Version : " + ((String) this.lookup);
            case 8:
                // Example: empty header and body lists give an envelope with empty Header and Body
                // elements.
                StringBuilder header = new StringBuilder();
                for (XmlElement h_ : (List<XmlElement>) this.callback) {
                    header.append(h_.toString());
                }

                StringBuilder actionBody = new StringBuilder();
                for (XmlElement b_ : (List<XmlElement>) this.target) {
                    actionBody.append(b_.toString());
                }

                return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:mob=\"http://visa.com/mobileApi\" xmlns:mob1=\"http://mobileApi.schema\">" +
                        "<soapenv:Header>" + header.toString() + "</soapenv:Header>" +
                        "<soapenv:Body>" + actionBody.toString() + "</soapenv:Body>" +
                        "</soapenv:Envelope>";
        }
        return super.toString();
    }
}
