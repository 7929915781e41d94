/*
 * Edits one chapter's name and icon, prefilled from the client's chapter cache. Save sends them to
 * the server and returns to the parent screen.
 */
package com.github.elneza.starquest.client;

import com.github.elneza.starquest.network.QuestNetworking;
import com.github.elneza.starquest.quest.Chapter;
import com.github.elneza.starquest.quest.Quest;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** Form for a chapter's name and icon; a malformed icon id is shown and nothing is sent. */
public class EditChapterScreen extends FormScreen {
    private final Identifier chapterId;
    private EditBox nameBox;
    private EditBox iconBox;

    public EditChapterScreen(Screen parent, Identifier chapterId) {
        super(Component.literal("Chapter " + chapterId), parent);
        this.chapterId = chapterId;
    }

    @Override
    protected void init() {
        super.init();
        // A chapter not yet stored reads as an empty name and the default icon, so the form opens
        // with those.
        Chapter chapter = ClientChapterData.get(this.chapterId);
        this.nameBox = field("Name", chapter.displayName());
        this.iconBox = field("Icon item", chapter.icon().toString());
    }

    @Override
    protected void save() {
        String icon = this.iconBox.getValue().trim();
        // A blank icon means the default icon; tryParse returns null for malformed text, which
        // keeps the screen open with an error.
        Identifier iconId = icon.isEmpty() ? Quest.DEFAULT_ICON : Identifier.tryParse(icon);
        if (iconId == null) {
            this.error = Component.literal("Check this entry: \"" + icon + "\"");
            return;
        }
        // A blank name is still sent, and Chapter treats it as having no custom name.
        QuestNetworking.requestSaveChapter(this.chapterId, this.nameBox.getValue().trim(), iconId);
        onClose();
    }
}
