/*
 * Evaluated once in the script scope of each report or form page (IFBaseViewActivity
 * initScriptScope), before any script of the page runs. Besides what this file adds, the scope
 * holds:
 *   javaContext   the page's activity
 *   javaLoader    the class loader of the app's classes
 *   options       options.form.getWidgetByName(name) gives a widget of the form or of the
 *                 parameter panel: getValue(), setValue(value), setVisible(b), setEnable(b)
 *   contentPane   contentPane.curLGP.getWidgetByName(name), the same widgets
 *   globalObject  globalObject.getParameterValue(name), a value of the parameter panel
 * Scripts of cells and widgets (hyperlinks and events) are run in this scope.
 */
var alert, openReport;

(function (app) {

    /**
     * Shows a message box over the page.
     */
    alert = function (message) {
        app.com.fr.android.parameter.utils.IFUIMessager.info(javaContext, String(message));
    };

    /**
     * Opens a report (.cpt) or a form (.frm) of the current server on a new page, with its
     * parameters given as an object {name: value} ("op": "write" opens a report for filling in).
     */
    openReport = function (path, parameters) {
        path = String(path);
        var page = /\.frm$/i.test(path.split("?")[0])
                ? app.com.fr.android.form.IFFormActivity
                : app.com.fr.android.report.IFReportActivity;
        var intent = new app.android.content.Intent(javaContext, page);
        intent.putExtra("tpl", path);
        intent.putExtra("para", JSON.stringify(parameters || {}));
        javaContext.startActivity(intent);
    };

})(new Packages(javaLoader));
