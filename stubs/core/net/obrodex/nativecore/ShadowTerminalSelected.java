package net.obrodex.nativecore;

import java.util.List;

import net.obrodex.metaaaaaaad.terminal.TerminalSelected;
import net.obrodex.metaaaaaaad.types.SelectedRecord;
import net.obrodex.metatrader.tools.MQString;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native core: the selected symbols base, one symbol a line in selected.dat. */
@Implements(TerminalSelected.class)
public class ShadowTerminalSelected extends ShadowTerminalAccounts
{
    @Implementation
    protected boolean loadBase(String path)
    {
        if (!NativeCore.open("selected", path)) return false;
        NativeCore.selected.clear();
        NativeCore.selected.addAll(NativeCore.readLines(path));
        return true;
    }

    @Implementation
    protected void closeBase()
    {
        NativeCore.opened.remove("selected");
        NativeCore.selected.clear();
    }

    @Implementation
    protected boolean selectedAdd(MQString symbol)
    {
        String name = symbol.toString();
        NativeCore.Account account = NativeCore.connected;
        if (account == null || !account.server.symbols.contains(name) || NativeCore.selected.contains(name)) return false;
        return NativeCore.selected.add(name);
    }

    @Implementation
    protected boolean selectedGet(List<SelectedRecord> array)
    {
        array.clear();
        for (int i = 0; i < NativeCore.selected.size(); i++)
        {
            SelectedRecord record = new SelectedRecord();
            record.id = i;
            record.text = NativeCore.selected.get(i);
            array.add(record);
        }
        return true;
    }

    @Implementation
    protected boolean selectedIsTradable(MQString symbol)
    {
        return NativeCore.selected.contains(symbol.toString());
    }

    @Implementation
    protected void selectedSave()
    {
        String path = NativeCore.opened.get("selected");
        if (path != null) NativeCore.writeLines(path, NativeCore.selected);
    }
}
