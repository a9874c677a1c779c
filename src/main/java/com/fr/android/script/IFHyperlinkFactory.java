/*
 * Turns the JSON entries of a cell's or chart's links into IFHyperlink objects, with one private
 * subclass for each kind, and each subclass builds its action in execute from the entry's options
 * and parameters. createPopArrayHyperlinks walks the array and drops form linkage and entries that
 * are not objects. It hands each remaining entry to create, which picks the subclass by "type" and
 * calls init on it before returning it. The result goes to IFHyperlinkPopUI. Making the links runs
 * no action; each action waits for execute.
 */
package com.fr.android.script;

import android.content.Intent;
import android.net.Uri;

import com.fr.android.base.IFGeneralUtils;
import com.fr.android.report.IFReportActivity;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;

/**
 * Makes the hyperlinks of a cell or chart from their JSON. Kinds ("type"):
 * <ul>
 * <li>"reportlet": opens the report "reportlet" with the parameters ("op":"write" fills it in);</li>
 * <li>"web": opens the page "url" with the parameters as its query;</li>
 * <li>"js": runs "script" with the parameters as variables;</li>
 * <li>"dynamic": reloads the current report or widget with the parameters;</li>
 * <li>"widget": hands the parameters to the widget named "related";</li>
 * <li>"relate": links the form widgets named "related"; the form does this itself, so it makes
 * no pop-up link.</li>
 * </ul>
 */
public class IFHyperlinkFactory {

    /**
     * These are the "type" values that create and isRelatedModule match exactly, so case counts:
     * "Web" is unknown and yields no link.
     */
    public static final String REPORTLET = "reportlet";
    public static final String WEB = "web";
    public static final String JS = "js";
    public static final String DYNAMIC = "dynamic";
    public static final String WIDGET = "widget";
    public static final String RELATE = "relate";

    private IFHyperlinkFactory() {
    }

    /**
     * The links that pop up on a click, in order; entries of unknown kind and form linkage are
     * left out.
     */
    public static IFHyperlink[] createPopArrayHyperlinks(android.content.Context context, org.mozilla.javascript.Context jsCx,
                                                         Scriptable scope, String sessionID, JSONArray links,
                                                         IFHyperLinkDynamicHandler handler) {
        List<IFHyperlink> list = new ArrayList<IFHyperlink>();
        // A null array gives an empty result rather than null, and entries that are not JSON
        // objects are passed over.
        for (int i = 0; links != null && i < links.length(); i++) {
            JSONObject link = links.optJSONObject(i);
            // Linkage entries are dropped here, before create, so they never reach its
            // unknown-type log.
            if (link == null || isRelatedModule(link.optString("type"))) {
                continue;
            }
            // create gives null for an unknown type and that entry is left out, so the result can
            // be shorter than the input: the entries "web", "relate" and "foo" give one link.
            IFHyperlink hyperlink = create(context, scope, link, handler);
            if (hyperlink != null) {
                list.add(hyperlink);
            }
        }
        return list.toArray(new IFHyperlink[list.size()]);
    }

    private static IFHyperlink create(android.content.Context context, Scriptable scope, JSONObject link,
                                      IFHyperLinkDynamicHandler handler) {
        // A missing "type" reads as "", which matches no kind and is logged as unknown.
        String type = link.optString("type");
        IFHyperlink hyperlink;
        if (REPORTLET.equals(type)) {
            hyperlink = new ReportletHyperlink();
        } else if (WEB.equals(type)) {
            hyperlink = new WebHyperlink();
        } else if (JS.equals(type)) {
            hyperlink = new JSHyperlink();
        } else if (DYNAMIC.equals(type)) {
            hyperlink = new DynamicHyperlink();
        } else if (WIDGET.equals(type)) {
            hyperlink = new WidgetHyperlink();
        } else {
            IFLogger.error("Unknown hyperlink type: " + type);
            return null;
        }
        // init is called on every link before it is returned, with the context, scope, entry and
        // handler that create was given.
        hyperlink.init(context, scope, link, handler);
        return hyperlink;
    }

    /**
     * Form widget linkage, which charts and form reports carry out themselves.
     */
    public static boolean isRelatedModule(String type) {
        return RELATE.equals(type);
    }

    /**
     * The links whose "related" widgets a report in a form makes react.
     */
    public static boolean isBubbleRelatedModule(String type) {
        return RELATE.equals(type);
    }

    private static class ReportletHyperlink extends IFHyperlink {
        @Override
        protected String getDefaultTitle() {
            return options.optString("reportlet");
        }

        @Override
        public void execute() {
            Intent intent = new Intent(context, IFReportActivity.class);
            intent.putExtra("tpl", options.optString("reportlet"));
            // The parameters travel as one JSON text, such as {"area":"east"}, beside the template
            // path and the title.
            intent.putExtra("para", paras.toString());
            intent.putExtra("title", getTitle());
            // "op" is added only when it is set, so a plain link gives the activity no "op" extra
            // at all rather than an empty one.
            if (IFStringUtils.isNotEmpty(options.optString("op"))) {
                intent.putExtra("op", options.optString("op"));
            }
            context.startActivity(intent);
        }
    }

    private static class WebHyperlink extends IFHyperlink {
        @Override
        protected String getDefaultTitle() {
            return options.optString("url");
        }

        @Override
        public void execute() {
            String url = options.optString("url");
            // An entry without "url" does nothing.
            if (IFStringUtils.isEmpty(url)) {
                return;
            }
            if (!url.contains("://")) {
                url = "http://" + url;
            }
            Uri.Builder builder = Uri.parse(url).buildUpon();
            Iterator<String> keys = paras.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                builder.appendQueryParameter(key, paras.optString(key));
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
            // NEW_TASK lets the view intent start even when context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private static class JSHyperlink extends IFHyperlink {
        @Override
        protected String getDefaultTitle() {
            return "JavaScript";
        }

        @Override
        public void execute() {
            // Entered here (a nested enter when the activity's context is current), so the script
            // runs on the thread of the click.
            org.mozilla.javascript.Context cx = ContextFactory.getGlobal().enterContext();
            try {
                // Level -1 makes Rhino interpret the script instead of compiling it to Java
                // classes, which the Android runtime cannot load.
                cx.setOptimizationLevel(-1);
                // Without a shared scope the script gets a fresh one, so its variables are gone
                // after this run; with a shared scope, the parameters are written into it.
                Scriptable target = scope == null ? cx.initStandardObjects() : scope;
                Iterator<String> keys = paras.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    IFGeneralUtils.putProperty(target, key, paras.opt(key));
                }
                cx.evaluateString(target, options.optString("script"), "hyperlink", 1, null);
            } catch (Exception e) {
                IFLogger.error("Error in hyperlink script: " + e.getMessage());
            } finally {
                // exit in finally balances enterContext even when the script fails, so the
                // thread's context count returns to what it was.
                org.mozilla.javascript.Context.exit();
            }
        }
    }

    private static class DynamicHyperlink extends IFHyperlink {
        @Override
        protected String getDefaultTitle() {
            return "动态参数";
        }

        @Override
        public void execute() {
            // Without a handler the link does nothing.
            if (handler != null) {
                // The handler receives the parameters as one JSON text.
                handler.doHyperLinkDynamic(paras.toString());
            }
        }
    }

    private static class WidgetHyperlink extends IFHyperlink {
        @Override
        protected String getDefaultTitle() {
            return options.optString("related");
        }

        @Override
        public void execute() {
            if (handler != null) {
                // The handler gets the parameters as JSON text and the target widget's name from
                // "related".
                handler.doRelatedHyperlink(paras.toString(), options.optString("related"));
            }
        }
    }
}
