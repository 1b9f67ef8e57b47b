/*
 * MIDlet entry point: startApp copies application descriptor properties and the screen size into
 * an AppProperties, builds the Loader and starts a Controller. pauseApp and destroyApp close the
 * network connection, and destroyApp also flushes storage.
 */
import javax.microedition.midlet.MIDlet;

public final class SlovoEd extends MIDlet {
    public final void startApp() {
        AppProperties appProperties = new AppProperties();
        // getAppProperty returns null for any property the descriptor lacks.
        appProperties.version = this.getAppProperty("MIDlet-Version");
        appProperties.serverPath = this.getAppProperty("serverPath");
        appProperties.demoId = this.getAppProperty("demoId");
        appProperties.brandId = this.getAppProperty("brand_id");
        appProperties.platformId = this.getAppProperty("platform_id");
        appProperties.clientId = this.getAppProperty("clientId");
        appProperties.serial = this.getAppProperty("serial");
        ScreenSize screenSize = new ScreenSize();
        appProperties.height = screenSize.getHeight();
        appProperties.width = screenSize.getWidth();

        try {
            Loader loader = new Loader(appProperties);
            Loader.init();
            (new Controller(this, loader)).start();
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    public final void pauseApp() {
        try {
            NetworkService.close();
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    public final void destroyApp(boolean unconditional) {
        try {
            NetworkService.close();
        } catch (AppException e) {
            e.printStackTrace();
        }
        // Kept in its own try so that a failure while closing the network does not skip flushing
        // storage.
        try {
            Storage.flush();
        } catch (AppException e) {
            e.printStackTrace();
        }

    }

    public final void exit() {
        // notifyDestroyed does not call destroyApp itself, so the cleanup is run first.
        this.destroyApp(false);
        this.notifyDestroyed();
    }
}
