// Stand-in for the ebook maker's part in running a plugin (the host program is not here), and no
// more: PluginRunner <plugin class> <PDF|EPUB> <content URL> <output folder> [name=value ...].
// plugin-arg-... pairs go to the plugin args, the others to the metadata.
package it.telravex.areatesti.ebook.scriba;

import it.telravex.areatesti.ebook.scriba.misc.Misc;
import it.telravex.areatesti.ebook.scriba.plugin.base.AbstractPlugin;
import it.telravex.areatesti.ebook.scriba.scf.bean.ContentItem;
import it.telravex.areatesti.ebook.scriba.scf.bean.MetadataList;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.nodes.Entities;

public class PluginRunner {

    public static void main(String[] args) throws Exception {
        if (args.length < 4) {
            System.err.println("PluginRunner <plugin class> <PDF|EPUB> <content URL> <output folder> [name=value ...]");
            System.exit(2);
        }
        Map<String, String> pluginArgs = new HashMap<>();
        Map<String, String> metas = new HashMap<>();
        for (int i = 4; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            (pair[0].startsWith("plugin-arg-") ? pluginArgs : metas).put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        Object[] initArgs = { EbookType.valueOf(args[1]), pluginArgs };
        AbstractPlugin plugin = (AbstractPlugin) Class.forName(args[0]).getConstructor(Object[].class)
                .newInstance((Object) initArgs);
        ContentItem input = new ContentItem("", "content.xhtml", "content", "Content", args[2], null,
                "application/xhtml+xml", null, null, null, false, true, false, false, false);

        List<ContentItem> items = plugin.elaborateContent(input, new MetadataList(metas));
        for (ContentItem item : items) {
            String content = item.getStringContent();
            if (item.getPhXhtmlPageForPdf() != null) {
                content = Misc.getContentProp(item.getPhXhtmlPageForPdf(), "UTF-8");
                for (Map.Entry<String, String> subst : item.getMapToSubstInXhtmlPhForPdf().entrySet()) {
                    content = content.replace(subst.getKey(), Entities.escape(subst.getValue()));
                }
            }
            Path out = Path.of(args[3], item.getPackagePath(), item.getFileName());
            Files.createDirectories(out.getParent());
            Files.writeString(out, content == null ? "" : content, StandardCharsets.UTF_8);
            System.out.println(out + "\t" + item.getMediaType() + "\t" + item.getTitle());
        }
    }
}
