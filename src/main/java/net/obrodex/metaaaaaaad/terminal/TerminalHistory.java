/*
 * Keeps the chart and history side of the terminal. When account storage opens, it opens the
 * native history, indicator, chart and object stores, and it shuts them down when storage closes.
 * A listener on event 3001 copies the current history kind, index and symbol into fields and
 * republishes them as event 32764. A full close resets those fields and publishes the cleared
 * values the same way. One chart renderer is shared by every instance behind a static lock; it is
 * created lazily once the application is ready and shown after a successful open.
 */
package net.obrodex.metaaaaaaad.terminal;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

import net.obrodex.metaaaaaaad.MT4Application;
import net.obrodex.metatrader.tools.MQString;
import net.obrodex.metatrader.tools.StoragePaths;
import net.obrodex.metaaaaaaad.types.ChartColorInfo;
import net.obrodex.metaaaaaaad.types.ChartWindowInfo;
import net.obrodex.metaaaaaaad.types.IndicatorDescription;
import net.obrodex.metaaaaaaad.types.IndicatorInfo;

public abstract class TerminalHistory extends TerminalTrade {
   /**
    * Guards chartRenderer, which is static and so shared by every instance; each of the three
    * methods that touch it takes this lock.
    */
   private static final Object rendererLock = new Object();
   private static ChartRenderer chartRenderer;
   /**
    * The four history fields are written only by historyListener and by a full closeStorage, and
    * the public getters below read them.
    */
   private int historyIndex;
   private int historyKind;
   private String historySymbol;
   private boolean historySymbolTradable;
   /**
    * Fixed at construction from the memory available at that moment, then passed to the native
    * history store on every openStorage.
    */
   private final int memoryBudget;
   private final EventListener historyListener;

   protected TerminalHistory(Context context) {
      super(context);
      this.historyKind = 0;
      this.historySymbol = null;
      this.historyIndex = 0;
      this.historySymbolTradable = false;
      // Runs when event 3001 arrives, after openStorage subscribes it. The kind is always taken,
      // but a symbol is kept only when data is an MQString; any other payload, including null,
      // clears the symbol, index and tradability.
      this.historyListener = new EventListener() {
         @Override
         public void onHistoryChanged(int kind, int index, Object data) {
            TerminalHistory.this.historyKind = kind;
            if (data instanceof MQString) {
               TerminalHistory.this.historySymbol = data.toString();
               TerminalHistory.this.historyIndex = index;
               TerminalHistory.this.historySymbolTradable = TerminalHistory.this.selectedIsTradable((MQString)data);
               ((MQString)data).release();
            } else {
               TerminalHistory.this.historySymbol = null;
               TerminalHistory.this.historyIndex = 0;
               TerminalHistory.this.historySymbolTradable = false;
            }

            // Republishes the updated state as event 32764, with a null symbol when the payload
            // was not an MQString.
            Publisher.publish(32764, TerminalHistory.this.historyKind, TerminalHistory.this.historyIndex, TerminalHistory.this.historySymbol);
         }
      };
      // Uses the static application context set by TerminalNative, so the budget reflects memory
      // when this object is built, not when storage opens.
      ActivityManager activityManager = (ActivityManager)_sAppContext.getSystemService(Context.ACTIVITY_SERVICE);
      ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
      activityManager.getMemoryInfo(memoryInfo);
      // budget grows with the logarithm of the available memory in megabytes
      int budget = (int)((Math.log(memoryInfo.availMem / 1048576L) - 4.0) * 1000.0);
      // Floors the budget at 1500, which also covers the -Infinity case. For example, 100 MB gives
      // 605 and becomes 1500. Final budget is three times the bounded value: at least 4500, and
      // 8793 for 1024 MB.
      this.memoryBudget = Math.max(budget, 1500) * 3;
   }

   public int getHistoryIndex() {
      return this.historyIndex;
   }

   public int getHistoryKind() {
      return this.historyKind;
   }

   public String getHistorySymbol() {
      return this.historySymbol;
   }

   public boolean isHistorySymbolTradable() {
      return this.historySymbolTradable;
   }

   /**
    * Returns null until the application reports ready. After that, the first call creates the
    * single shared renderer with the application context, and later calls return that same object.
    */
   public ChartRenderer getChartRenderer() {
      if (!MT4Application.isReady()) {
         return null;
      } else {
         synchronized(rendererLock) {
            if (chartRenderer == null) {
               chartRenderer = new ChartRenderer(_sAppContext);
            }

            return chartRenderer;
         }
      }
   }

   /**
    * Does nothing until getChartRenderer has created the renderer; otherwise it points the
    * renderer at the given context and refreshes it, under the same lock.
    */
   protected void refreshChartRenderer(Context context) {
      synchronized(rendererLock) {
         if (chartRenderer != null) {
            chartRenderer.setContext(context);
            chartRenderer.refresh();
         }

      }
   }

   /**
    * Opens the parent's storage first, then in order the history store in the server's history
    * directory with memoryBudget, the indicator file, the chart file and the object store. A false
    * result from any step except the chart load makes this return false, and later steps are not
    * attempted.
    */
   @Override
   public boolean openStorage(String server, long login) {
      if(!super.openStorage(server, login)) {
         return false;
      }
      else {
         StringBuilder path = StoragePaths.getHistoryDir(server);
         if(path != null && this.initialize(this.memoryBudget, path.toString())) {
            path = StoragePaths.getDataDir();
            // When the data directory is unavailable the indicator step is skipped, and the
            // getDataDir check below then returns false.
            if(path != null && !this.initializeIndicators(path.append("indicator.dat").toString())) {
               return false;
            }
            else {
               // Fetched again because the append above changed the builder that held the
               // indicator.dat path.
               path = StoragePaths.getDataDir();
               if(path == null) {
                  return false;
               }
               else {
                  StringBuilder chartsDataFile = path.append("charts.dat");
                  // The check stops a reopen from registering historyListener a second time, since
                  // closeStorage unsubscribes only on a full close.
                  if (!TerminalPublisher.hasHandler((short)3001, this.historyListener)) {
                     this.subscribe((short)3001, this.historyListener);
                  }
                  // Its result is not checked, so a false return from loadChart does not fail the
                  // open.
                  this.loadChart(chartsDataFile.toString());
                  if(!this.initializeObjects()) {
                     return false;
                  }

                  // Reached only after every checked step succeeded; if no renderer exists yet,
                  // nothing is shown and true is still returned.
                  synchronized(TerminalHistory.rendererLock) {
                     if(TerminalHistory.chartRenderer != null) {
                        TerminalHistory.chartRenderer.show();
                     }

                     return true;
                  }
               }
            }
         } else {
            return false;
         }
      }
   }

   /**
    * Closes the parent's storage before shutting the native history store. Only a full close drops
    * the subscription and resets the history fields. It then publishes event 32764 with zeros and
    * a null symbol, the same shape historyListener publishes, so listeners see the cleared state.
    * A partial close keeps the subscription, and openStorage's hasHandler check depends on that.
    */
   @Override
   protected void closeStorage(boolean full) {
      super.closeStorage(full);
      this.shutdown(full);
      if(full) {
         this.unsubscribe((short)3001, this.historyListener);
         this.historyKind = 0;
         this.historyIndex = 0;
         this.historySymbol = null;
         this.historySymbolTradable = false;
         this.publishWithObject(32764, 0, 0, null);
      }
   }

   /**
    * Private, so only openStorage and closeStorage above call them.
    */
   private native boolean initialize(int memoryBudget, String path);
   private native boolean initializeIndicators(String path);
   private native boolean initializeObjects();
   private native boolean loadChart(String path);
   private native void shutdown(boolean full);

   public final native boolean historyChartAskLine();
   public final native boolean historyChartAskLine(boolean enable);
   public final native int historyChartBorderRight();
   public final native boolean historyChartClick(float x, float y);
   public final native void historyChartColorScheme(int scheme);
   public final native void historyChartColorScheme(ChartColorInfo colors);
   public final native int historyChartCursorMode();
   public final native void historyChartCursorMode(int mode);
   public final native boolean historyChartDataWindow();
   public final native boolean historyChartDataWindow(boolean enable);
   public final native ChartColorInfo historyChartGetCurrentColors();
   public final native ChartColorInfo historyChartGetDefaultColors(int scheme);
   public final native int historyChartMode();
   public final native boolean historyChartMode(int mode);
   public final native boolean historyChartMove(float x1, float y1, float x2, float y2, float x3, float y3);
   public final native boolean historyChartOHLC();
   public final native boolean historyChartOHLC(boolean enable);
   public final native boolean historyChartObjShared();
   public final native boolean historyChartObjShared(boolean enable);
   public final native boolean historyChartPeriod(int period);
   public final native boolean historyChartPointerDown(float x, float y);
   public final native boolean historyChartPointerUp(float x, float y);

   protected final native boolean historyChartSave();
   public final native int historyChartScale();
   public final native void historyChartScale(float factor, float focus);
   public final native void historyChartScaleSet(float scale);
   public final native boolean historyChartSeparator();
   public final native boolean historyChartSeparator(boolean enable);
   public final native void historyChartStopMove();
   public final native boolean historyChartSymbol(int index);
   public final native boolean historyChartSymbol(MQString symbol);
   public final native int historyChartTextColor();
   public final native boolean historyChartTrade();
   public final native boolean historyChartTrade(boolean enable);
   public final native boolean historyChartVolumes();
   public final native boolean historyChartVolumes(boolean enable);
   public final native boolean historyChartWindows(List<ChartWindowInfo> windows);
   public final native int historyIndicatorAdd(boolean apply);
   public final native int historyIndicatorCreate(int type, String name);
   public final native void historyIndicatorDelete();
   public final native boolean historyIndicatorDelete(int window, int index);
   public final native boolean historyIndicatorInfo(int window, int index, IndicatorInfo info);
   public final native boolean historyIndicatorInfo(IndicatorInfo info);
   public final native boolean historyIndicatorLevelsDefault();
   public final native boolean historyIndicatorLevelsDefault(int window, int index);
   public final native boolean historyIndicatorSettingsDefault();
   public final native boolean historyIndicatorSettingsDefault(int window, int index);
   public final native boolean historyIndicatorUpdate(int window, int index, IndicatorInfo info);
   public final native boolean historyIndicatorUpdate(IndicatorInfo info);
   public final native boolean historyIndicatorsGet(List<IndicatorDescription> indicators);
   public final native void historySync();
}
