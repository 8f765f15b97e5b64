/*
 * Keeps the selected-symbols list for an account. After the parent storage opens, the native base
 * is loaded from selected.dat in the account's selected directory. It is saved on save and on
 * every close, and closed only when the close flag is true. Symbol names reach native code through
 * MQString buffers that are released after the call.
 */
package net.obrodex.metaaaaaaad.terminal;

import android.content.Context;

import java.util.List;

import net.obrodex.metatrader.tools.MQString;
import net.obrodex.metatrader.tools.StoragePaths;
import net.obrodex.metaaaaaaad.types.SelectedRecord;
import net.obrodex.metaaaaaaad.types.TradeSymbol;

public abstract class TerminalSelected extends TerminalSymbols {
    protected TerminalSelected(Context ctx) {
        super(ctx);
    }

    /**
     * Returns null when the directory is unavailable; otherwise it returns the directory path with
     * selected.dat appended.
     */
    public String getSelectedFilePath(String storage, long accountId) {
        StringBuilder symbolsDir = StoragePaths.getSelectedDir(storage, accountId);
        return symbolsDir == null ? null : symbolsDir.append("selected.dat").toString();
    }

    public void save() {
        selectedSave();
    }

    /**
     * Wraps the name for native code and releases the buffer after the call, whatever the result.
     */
    public final boolean addSelected(String symbol) {
        MQString buffer = new MQString();
        buffer.assign(symbol);
        boolean added = selectedAdd(buffer);
        buffer.release();
        return added;
    }

    /**
     * Loads the base only after the parent opened; a null file path returns false, and otherwise
     * the load result is returned.
     */
    @Override
    public boolean openStorage(String storage, long accountId)
    {
        boolean ret = super.openStorage(storage, accountId);
        if (ret)
        {
            String selectedPath = getSelectedFilePath(storage, accountId);
            if (selectedPath == null)
                return false;
            ret = loadBase(selectedPath);
        }
        return ret;
    }

    /**
     * The parent closes first and the list is saved on every close; the base itself is closed only
     * when the flag is true, so a partial close keeps it loaded.
     */
    @Override
    protected void closeStorage(boolean deletePassword) {
        super.closeStorage(deletePassword);
        selectedSave();
        if (deletePassword)
            closeBase();
    }

    private native void closeBase();

    private native boolean loadBase(String path);

    public final native boolean selectedAdd(int index);

    public final native boolean selectedAdd(MQString symbol);

    public final native boolean selectedCanDelete(int index);

    public final native boolean selectedDelete(int[] symbolIndeces);

    public final native SelectedRecord selectedGet(MQString symbol);

    public final native boolean selectedGet(List<SelectedRecord> array);

    public final native SelectedRecord selectedGetAt(int index);

    public final native TradeSymbol selectedGetTradable(int index);

    public final native boolean selectedGetTradable(List<TradeSymbol> array);

    public final native boolean selectedHasTradable();

    public final native boolean selectedIsTradable(int index);

    public final native boolean selectedIsTradable(MQString symbol);

    public final native void selectedSave();

    public final native boolean selectedShift(int index, int offset);

    public final native boolean selectedUpdate(int index, SelectedRecord record);
}
