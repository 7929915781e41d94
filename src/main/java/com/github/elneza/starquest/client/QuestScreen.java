/*
 * Draws one chapter of the quest registry as a pannable, zoomable graph of nodes joined by elbow
 * connectors, with a chapter strip on the left, a hover preview panel that offers submit and claim
 * actions, and tools for arranging quests in edit mode. Each frame, extractRenderState first polls
 * the middle mouse button through GLFW to drive drags and move mode. It then works out the hovered
 * quest, draws nodes and the preview, and records the preview's button and bounds in fields that
 * mouseClicked and mouseDragged read on the next input. Layout edits replace QuestRegistry entries
 * at once so connectors follow, and moved quests collect in dirtyQuests. Save Layout sends every
 * quest through persistQuest and clears that set, while removed() sends only the quests still in
 * it. Node state comes from ClientQuestData progress aligned to each quest.
 */
package com.github.elneza.starquest.client;

import com.github.elneza.starquest.StarquestCommon;
import com.github.elneza.starquest.network.QuestNetworking;
import com.github.elneza.starquest.network.payload.ObjectiveData;
import com.github.elneza.starquest.network.payload.RewardData;
import com.github.elneza.starquest.quest.Chapter;
import com.github.elneza.starquest.quest.Quest;
import com.github.elneza.starquest.quest.QuestObjective;
import com.github.elneza.starquest.quest.QuestProgress;
import com.github.elneza.starquest.quest.QuestRegistry;
import com.github.elneza.starquest.quest.QuestReward;
import com.github.elneza.starquest.quest.objective.BreakBlockObjective;
import com.github.elneza.starquest.quest.objective.CollectItemObjective;
import com.github.elneza.starquest.quest.objective.DimensionObjective;
import com.github.elneza.starquest.quest.objective.KillEntityObjective;
import com.github.elneza.starquest.quest.objective.PlaceBlockObjective;
import com.github.elneza.starquest.quest.objective.SubmitItemObjective;
import com.github.elneza.starquest.quest.objective.VisitBiomeObjective;
import com.github.elneza.starquest.quest.reward.ExperienceReward;
import com.github.elneza.starquest.quest.reward.ItemReward;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

/**
 * Renders the player's quests as a node graph, one chapter at a time, with a chapter sidebar
 * on the left.
 *
 * Edit mode (toggled by the top-right button) enables:
 * - Right-click → context menu (Add Quest / Reset All Progress on empty canvas,
 *   Edit / Move / Remove on a quest).
 * - Middle-mouse drag → move a quest node; each completed drag is queued into {@link #dirtyQuests}.
 * - "Save Layout" button (visible in edit mode) → sends every quest to the server.
 *
 * "Edit Quest" opens {@link CreateQuestScreen} pre-filled with that quest's data.
 */
public class QuestScreen extends Screen {

    /**
     * Side length in pixels of a square node. It is also the click hit box in mouseClicked and the
     * base for the diamond and circle half-size of 12.
     */
    private static final int NODE_SIZE = 24;
    /**
     * Fixed width of the hover preview panel. Text inside wraps at this width minus 16, which
     * leaves 8 px of padding on each side.
     */
    private static final int PANEL_WIDTH = 200;
    /**
     * Width of the left chapter strip. Canvas hit tests, the scissor rectangle, the grid offset
     * and the initial pan are all measured from this x.
     */
    private static final int SIDEBAR_WIDTH = 28;

    /**
     * Fill colors per QuestState, chosen in drawNode. COLOR_OPTIONAL replaces the available color
     * for optional quests, but only while they are AVAILABLE.
     */
    private static final int COLOR_LOCKED = 0xFF3A3A3A;
    private static final int COLOR_AVAILABLE = 0xFFD8B400;
    private static final int COLOR_COMPLETE = 0xFF3CB043;
    private static final int COLOR_CLAIMED = 0xFF5B8DEF;
    /**
     * Color of the 2 px elbow connectors drawn from a required quest to the quest that requires
     * it.
     */
    private static final int COLOR_LINE = 0xFF555555;
    private static final int COLOR_OPTIONAL = 0xFF8A4FBD;

    /**
     * Context menu geometry shared by drawContextMenu and getHoveredMenuOptionIndex. Both must use
     * the same values, or clicks will not land on the rows that are drawn.
     */
    private static final int MENU_WIDTH = 130;
    private static final int ITEM_HEIGHT = 18;

    /**
     * Screen position in pixels of grid point (0, 0). A node's screen position is the pan plus its
     * grid coordinate times zoom.
     */
    private double panX;
    private double panY;
    /**
     * Pixels per grid unit, kept within 32..160 by mouseScrolled. It is also the grid line spacing
     * and the divisor that turns cursor offsets into grid offsets for dragging and for placing new
     * quests.
     */
    private double zoom = 64.0;
    /**
     * Quest that was last clicked or picked for moving. drawNode gives it a white border, and it
     * is cleared by Escape or when that quest is removed.
     */
    private Identifier selected;
    private boolean editMode = false;
    /**
     * The menu is anchored at the right-click position stored in contextMenuX/Y.
     * contextTargetQuestId is null for an empty-canvas click, and that choice decides both the
     * option list shown and how a chosen index is dispatched.
     */
    private boolean showContextMenu = false;
    private double contextMenuX, contextMenuY;
    private Identifier contextTargetQuestId = null;

    /** Cached per-frame for hit-testing input handling. */
    private Identifier hoveredQuestId = null;
    /**
     * Quest whose preview was drawn last frame, paired with lastTooltipBounds as {x, y, width,
     * height}. Together they keep the preview open while the cursor travels off the node and into
     * the panel.
     */
    private Identifier lastHoveredQuestId = null;
    private int[] lastTooltipBounds = null;

    /** Computed in drawHoverPreview and read by the input handlers. */
    private int activeButtonX, activeButtonY, activeButtonW, activeButtonH;
    /**
     * Integer.MIN_VALUE means no preview button is drawn this frame. -1 means the claim button is
     * shown, and 0 or more is the index of the objective whose submit button is shown.
     */
    private int activeButtonObjectiveIndex = Integer.MIN_VALUE;
    private boolean activeButtonVisible = false;

    /**
     * Quest being dragged with the middle button. It is null when no drag is active, and while set
     * no quest counts as hovered.
     */
    private Identifier draggingQuestId = null;
    /**
     * Anchor fields shared by middle-drag and move mode: the cursor position at the start and the
     * quest's grid position at that moment. Move mode also uses the stored grid position to
     * restore the quest on cancel.
     */
    private double dragStartMouseX, dragStartMouseY;
    private int dragStartQuestX, dragStartQuestY;
    /** Tracks previous-frame middle-button state for press/release edge detection. */
    private boolean middleButtonWasDown = false;

    /** Persistent "move anywhere" mode, started from the context menu. Mouse motion moves
     *  the quest; left-click places it, right-click / Escape reverts it. The quest's
     *  position is updated live so connector lines move with the node. */
    private Identifier movingQuestId = null;

    /** Quests with unsaved layout changes since the last Save Layout click (or session start). */
    private final Set<Identifier> dirtyQuests = new LinkedHashSet<>();

    /**
     * Static, so a newly built screen opens on the chapter chosen last time instead of always
     * starting at the default chapter.
     */
    private static Identifier lastSelectedChapter = Quest.DEFAULT_CHAPTER;
    /**
     * Chapter whose quests are drawn and hit-tested. init replaces it when no quest in the
     * registry belongs to it any more.
     */
    private Identifier currentChapter;

    /** Toggles between play and edit mode. */
    private Button editModeButton;
    /** Save Layout button — visible only in edit mode. */
    private Button saveLayoutButton;

    /**
     * Starts on the remembered chapter. init checks it against the chapters actually present,
     * because the widths and the chapter list are only known there.
     */
    public QuestScreen() {
        super(Component.translatable("starquest.screen.title"));
        this.currentChapter = lastSelectedChapter;
    }

    /**
     * Centers the grid origin on the canvas area right of the strip and builds the two buttons.
     * Pan is reset here, so each run of init recenters the view, while zoom keeps its value.
     * Example: a width of 428 gives panX = (428 - 28) / 2 + 28 = 228.
     */
    @Override
    protected void init() {
        this.panX = (this.width - SIDEBAR_WIDTH) / 2.0 + SIDEBAR_WIDTH;
        this.panY = this.height / 2.0;

        List<Identifier> chapters = chapterIds();
        // If the remembered chapter has no quests left, the first chapter in sorted order is shown
        // and remembered instead.
        if (!chapters.contains(this.currentChapter)) {
            this.currentChapter = chapters.isEmpty() ? Quest.DEFAULT_CHAPTER : chapters.get(0);
            lastSelectedChapter = this.currentChapter;
        }

        // Top-right: edit-mode toggle
        this.editModeButton = Button.builder(
                editModeLabel(),
                b -> {
                    this.editMode = !this.editMode;
                    b.setMessage(editModeLabel());
                    // Cancel any in-flight drag/move when toggling modes.
                    this.draggingQuestId = null;
                    // A quest in move mode is left at its current live position rather than
                    // restored to its start, and it is not added to dirtyQuests here.
                    this.movingQuestId = null;
                }
        ).bounds(this.width - 90, 6, 84, 18).build();
        // The edit toggle sits 90 px in from the right edge; Save Layout is stacked 22 px below it
        // at the same x.
        this.addRenderableWidget(this.editModeButton);

        // Save Layout — only visible in edit mode (also toggled in extractRenderState).
        this.saveLayoutButton = Button.builder(
                Component.literal("Save Layout"),
                b -> saveLayout()
        ).bounds(this.width - 90, 28, 84, 18).build();
        this.saveLayoutButton.visible = this.editMode;
        this.addRenderableWidget(this.saveLayoutButton);
    }

    /**
     * The key follows the current mode, so the button names the mode the screen is in, not the one
     * a click switches to.
     */
    private Component editModeLabel() {
        return Component.translatable(
                this.editMode ? "starquest.screen.mode.edit" : "starquest.screen.mode.play"
        );
    }

    /** Sends every quest to the server. */
    private void saveLayout() {
        // Every registry entry is sent, not only the ones in dirtyQuests, so clearing the set
        // afterwards is enough to drop all pending moves. The count feeds the message: 1 gives "(1
        // quest)" and 3 gives "(3 quests)".
        int sent = 0;
        for (Map.Entry<Identifier, Quest> entry : QuestRegistry.all().entrySet()) {
            persistQuest(entry.getKey(), entry.getValue());
            sent++;
        }
        StarquestCommon.LOGGER.info("[save-layout] sent {} quest(s) to server", sent);
        this.dirtyQuests.clear();
        // The confirmation goes to the action-bar overlay, and only when a player exists.
        if (this.minecraft != null && this.minecraft.player != null) {
            this.minecraft.player.sendOverlayMessage(
                    Component.literal("§aSaved layout (" + sent + " quest" + (sent == 1 ? "" : "s") + ")"));
        }
    }

    /** Bundles a quest's fields into a payload and sends it to the server. */
    private void persistQuest(Identifier questId, Quest q) {
        // Objectives are mapped by concrete class to a type string and a target id. Any other
        // objective class, or one with a null target, is left out of the payload rather than sent
        // half filled.
        List<ObjectiveData> objectives = new ArrayList<>();
        for (QuestObjective obj : q.objectives()) {
            String type = null;
            Identifier target = null;
            // The required amount is taken before the class check, so it is sent unchanged for
            // every mapped type.
            int amount = obj.requiredAmount();
            if (obj instanceof KillEntityObjective k) {
                type = "kill"; target = k.entityType();
            } else if (obj instanceof CollectItemObjective c) {
                type = "collect"; target = c.item();
            } else if (obj instanceof SubmitItemObjective s) {
                type = "submit_item"; target = s.item();
            } else if (obj instanceof BreakBlockObjective b) {
                type = "break_block"; target = b.block();
            } else if (obj instanceof PlaceBlockObjective p) {
                type = "place_block"; target = p.block();
            } else if (obj instanceof VisitBiomeObjective v) {
                type = "visit_biome"; target = v.biome();
            } else if (obj instanceof DimensionObjective d) {
                type = "dimension"; target = d.dimension();
            }
            if (type == null || target == null) continue;
            objectives.add(new ObjectiveData(
                    type, target, amount));
        }
        // Only item and experience rewards are carried over; reward objects of any other class are
        // skipped.
        List<RewardData> rewards = new ArrayList<>();
        for (QuestReward r : q.rewards()) {
            if (r instanceof ItemReward item) {
                rewards.add(new RewardData(
                        "item", item.item(), item.count()));
            } else if (r instanceof ExperienceReward xp) {
                // An experience reward has no item, so the item field carries minecraft:air and
                // the count field carries the XP amount.
                rewards.add(new RewardData(
                        "xp", Identifier.fromNamespaceAndPath("minecraft", "air"), xp.amount()));
            }
        }
        StarquestCommon.LOGGER.info("[persist] sending {} at ({}, {})", questId, q.x(), q.y());
        // The quest goes out through the create request with its current coordinates, which is how
        // a new position reaches the server for both saving and placing.
        QuestNetworking.requestCreateQuest(
                questId, q.title(), q.description(),
                q.x(), q.y(),
                q.chapter(), q.optional(), q.repeatable(), q.hidden(),
                q.icon(), q.requires(), objectives, rewards);
    }

    /** Flushes unsaved layout changes when the screen closes. */
    @Override
    public void removed() {
        // Send the latest position of every dirty quest.
        for (Identifier id : dirtyQuests) {
            // Only dirty quests are sent on close. An id that is no longer in the registry is
            // skipped.
            Quest q = QuestRegistry.get(id);
            if (q != null) persistQuest(id, q);
        }
        dirtyQuests.clear();
        // Drag and move state are dropped on close, and a quest in move mode keeps whatever
        // position it has in the registry at that moment.
        this.draggingQuestId = null;
        this.movingQuestId = null;
        super.removed();
    }

    /**
     * Collects each distinct chapter id from the registry, sorted by its string form so the strip
     * order stays stable from frame to frame. DEFAULT_CHAPTER is added only when there are no
     * quests at all.
     */
    private List<Identifier> chapterIds() {
        TreeSet<Identifier> ids = new TreeSet<>(Comparator.comparing(Identifier::toString));
        for (Quest q : QuestRegistry.all().values()) {
            ids.add(q.chapter());
        }
        if (ids.isEmpty()) {
            ids.add(Quest.DEFAULT_CHAPTER);
        }
        return new ArrayList<>(ids);
    }

    /**
     * Example: a path of iron_age/part_two splits into iron, age, part and two and becomes "Iron
     * Age Part Two". Empty pieces from doubled or leading separators are dropped, so no extra
     * spaces appear.
     */
    private static String prettyChapterName(Identifier id) {
        String[] parts = id.getPath().split("[_/]");
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1));
        }
        return sb.toString();
    }

    /** Hidden quests are visible once all their parents are claimed. Always visible while in
     *  edit mode so the designer can place and rearrange hidden children. */
    private boolean isQuestVisible(Identifier id, Quest quest) {
        if (this.editMode) return true;
        if (!quest.hidden()) return true;
        // Every listed requirement must be present and claimed. A hidden quest with no
        // requirements is therefore shown at once.
        for (Identifier reqId : quest.requires()) {
            Quest reqQuest = QuestRegistry.get(reqId);
            // A requirement missing from the registry keeps the hidden quest hidden.
            if (reqQuest == null) return false;
            // Progress is aligned to the parent quest before claimed is read, the same way stateOf
            // reads it.
            QuestProgress p = QuestProgress.alignedTo(ClientQuestData.progressFor(reqId), reqQuest);
            if (!p.claimed()) return false;
        }
        return true;
    }

    /**
     * Filters the registry, in its own iteration order, to the current chapter and to the quests
     * isQuestVisible allows. Rendering, hover, hit tests and clicks all use this one view, so a
     * quest that is not drawn cannot be clicked.
     */
    private Map<Identifier, Quest> visibleQuestsInChapter() {
        Map<Identifier, Quest> out = new LinkedHashMap<>();
        for (Map.Entry<Identifier, Quest> e : QuestRegistry.all().entrySet()) {
            if (!Objects.equals(e.getValue().chapter(), this.currentChapter)) continue;
            if (!isQuestVisible(e.getKey(), e.getValue())) continue;
            out.put(e.getKey(), e.getValue());
        }
        return out;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // A translucent dark backdrop is filled over the whole screen before anything else.
        graphics.fill(0, 0, this.width, this.height, 0xC0101018);

        // Toggle Save Layout button visibility based on edit mode.
        if (this.saveLayoutButton != null) {
            this.saveLayoutButton.visible = this.editMode;
        }

        // Real-time drag/move state polling — must run BEFORE drawing so the current frame's
        // position reflects the latest mouse coordinates.
        pollDragState(mouseX, mouseY);

        // The strip is drawn before the canvas, so its hover label can be covered by nodes and the
        // preview drawn later.
        drawSidebar(graphics, mouseX, mouseY);

        Map<Identifier, Quest> quests = visibleQuestsInChapter();

        // The scissor keeps grid lines and connectors from drawing over the sidebar. Nodes and the
        // preview are drawn after it is disabled.
        graphics.enableScissor(SIDEBAR_WIDTH, 0, this.width, this.height);

        if (this.editMode) {
            drawGrid(graphics);
        }

        for (Quest quest : quests.values()) {
            int x2 = nodeScreenX(quest);
            int y2 = nodeScreenY(quest);
            // A connector is drawn only when both ends are visible in this chapter. Links to
            // quests in other chapters, or to quests that are still hidden, do not appear.
            for (Identifier requirement : quest.requires()) {
                Quest required = quests.get(requirement);
                if (required == null) continue;
                drawConnector(graphics, nodeScreenX(required), nodeScreenY(required), x2, y2);
            }
        }
        graphics.disableScissor();

        // Hover is recomputed from scratch every frame, either from the sticky panel or from the
        // node boxes.
        this.hoveredQuestId = null;
        // While dragging or moving, no quest is treated as hovered.
        if (this.draggingQuestId == null && this.movingQuestId == null) {
            // Keep showing the same hover tooltip when the cursor is over it (even if it's no
            // longer over the hovered node) so buttons stay clickable.
            if (this.lastHoveredQuestId != null && this.lastTooltipBounds != null
                    && mouseX >= this.lastTooltipBounds[0] && mouseX <= this.lastTooltipBounds[0] + this.lastTooltipBounds[2]
                    && mouseY >= this.lastTooltipBounds[1] && mouseY <= this.lastTooltipBounds[1] + this.lastTooltipBounds[3]) {
                // The bounds are those stored by the previous frame's drawHoverPreview, so this
                // test uses where the panel was last drawn.
                this.hoveredQuestId = this.lastHoveredQuestId;
            }

            if (this.hoveredQuestId == null) {
                // The hover box is a 30 px square around the node center, 6 px larger than the
                // node. The loop has no break, so where nodes overlap the one later in map order
                // wins.
                int hit = 30;
                for (Map.Entry<Identifier, Quest> entry : quests.entrySet()) {
                    Quest quest = entry.getValue();
                    int cx = nodeScreenX(quest);
                    int cy = nodeScreenY(quest);
                    if (mouseX >= cx - hit / 2 && mouseX <= cx + hit / 2
                            && mouseY >= cy - hit / 2 && mouseY <= cy + hit / 2) {
                        this.hoveredQuestId = entry.getKey();
                    }
                }
            }
        }

        // Nodes are drawn after the hover is known, so the hovered node gets its light border in
        // the same frame.
        for (Map.Entry<Identifier, Quest> entry : quests.entrySet()) {
            drawNode(graphics, entry.getKey(), entry.getValue());
        }

        if (this.showContextMenu) {
            drawContextMenu(graphics, mouseX, mouseY);
        }

        // Both are reset before the preview draws, and the preview sets them again only if it
        // draws a button. A frame with no preview therefore leaves no clickable button behind.
        this.activeButtonVisible = false;
        this.activeButtonObjectiveIndex = Integer.MIN_VALUE;
        if (this.draggingQuestId != null || this.movingQuestId != null) {
            lastHoveredQuestId = null;
            lastTooltipBounds = null;
        } else if (this.hoveredQuestId != null && !this.showContextMenu) {
            Quest q = QuestRegistry.get(this.hoveredQuestId);
            if (q != null) {
                drawHoverPreview(graphics, this.hoveredQuestId, q);
                lastHoveredQuestId = this.hoveredQuestId;
            }
        } else {
            lastHoveredQuestId = null;
            lastTooltipBounds = null;
        }

        // Widgets are drawn here, above the canvas and the preview.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        // Drawn LAST so the hint draws above the sidebar / canvas / widgets.
        if (this.movingQuestId != null) {
            String hint = "Moving " + this.movingQuestId + " — LMB place, RMB/Esc cancel";
            int w = this.font.width(hint);
            // Centers the hint horizontally with 6 px of padding on each side and places it 40 px
            // above the bottom edge.
            int bx = this.width / 2 - w / 2 - 6;
            int by = this.height - 40;
            graphics.fill(bx, by, bx + w + 12, by + 16, 0xE0202030);
            graphics.text(this.font, Component.literal(hint), bx + 6, by + 4, 0xFFFFFF00, false);
        }
    }

    /**
     * Polls real-time mouse button state via GLFW so drag operations don't depend on
     * mouseClicked/mouseReleased events.
     *
     * Edge-detects the middle button to start/stop drag-mode and applies live position
     * updates while it's held.
     */
    private void pollDragState(int mouseX, int mouseY) {
        long windowHandle = this.minecraft.getWindow().handle();
        // The button state is read straight from the window each frame. Comparing it with
        // middleButtonWasDown gives the press and release edges.
        boolean middleDown = GLFW.glfwGetMouseButton(windowHandle, GLFW.GLFW_MOUSE_BUTTON_MIDDLE) == GLFW.GLFW_PRESS;

        if (this.editMode) {
            if (!this.middleButtonWasDown && middleDown) {
                // Edge: button just pressed. Find the quest under the cursor and begin drag.
                Identifier hit = questAtCursor(mouseX, mouseY);
                // A press over empty canvas starts no drag.
                if (hit != null) {
                    Quest q = QuestRegistry.get(hit);
                    if (q != null) {
                        this.draggingQuestId = hit;
                        this.dragStartMouseX = mouseX;
                        this.dragStartMouseY = mouseY;
                        this.dragStartQuestX = q.x();
                        this.dragStartQuestY = q.y();
                        StarquestCommon.LOGGER.info("[drag] started {} at ({}, {})", hit, q.x(), q.y());
                    }
                }
            } else if (this.middleButtonWasDown && !middleDown) {
                // Edge: button just released. End the drag — position already updated live.
                if (this.draggingQuestId != null) {
                    Quest current = QuestRegistry.get(this.draggingQuestId);
                    if (current != null) {
                        StarquestCommon.LOGGER.info("[drag] ended {} at ({}, {}), queued for save",
                                this.draggingQuestId, current.x(), current.y());
                        // The finished drag is queued here as well, in case no position change was
                        // applied while it was held.
                        this.dirtyQuests.add(this.draggingQuestId);
                    }
                    this.draggingQuestId = null;
                }
            } else if (middleDown && this.draggingQuestId != null) {
                // Held — update drag delta from current cursor position (real-time, no reliance
                // on mouseDragged callback).
                applyDragFromCursor(mouseX, mouseY);
            }
        }
        // This is updated even outside edit mode. Holding the button while switching into edit
        // mode therefore does not count as a fresh press.
        this.middleButtonWasDown = middleDown;

        // Move-mode: position always follows the cursor while in this mode.
        if (this.movingQuestId != null) {
            // Example: with zoom 64, an anchor x of 300, the cursor at 396 and a start grid x of
            // 3, the delta is 96 / 64 = 1.5 and round(4.5) gives 5.
            double deltaX = (mouseX - this.dragStartMouseX) / this.zoom;
            double deltaY = (mouseY - this.dragStartMouseY) / this.zoom;
            int newX = (int) Math.round(this.dragStartQuestX + deltaX);
            int newY = (int) Math.round(this.dragStartQuestY + deltaY);
            Quest old = QuestRegistry.get(this.movingQuestId);
            // The registry is written only when the rounded cell changes, not on every frame.
            if (old != null && (old.x() != newX || old.y() != newY)) {
                // The quest is rebuilt with every field copied except x and y.
                Quest moved = new Quest(
                        old.title(), old.description(), newX, newY,
                        old.chapter(), old.optional(), old.repeatable(), old.hidden(),
                        old.requires(), old.icon(), old.objectives(), old.rewards());
                // registerDynamicQuest replaces the entry, so connector lines follow this frame.
                QuestRegistry.registerDynamicQuest(this.movingQuestId, moved);
            }
        }
    }

    /** Hit-tests the cursor against rendered quest nodes; returns the first match or null. */
    private Identifier questAtCursor(double mouseX, double mouseY) {
        // Uses the same 30 px box as the hover test, but returns the first match in map order
        // instead of the last.
        int hit = 30;
        for (Map.Entry<Identifier, Quest> entry : visibleQuestsInChapter().entrySet()) {
            Quest quest = entry.getValue();
            int cx = nodeScreenX(quest);
            int cy = nodeScreenY(quest);
            if (mouseX >= cx - hit / 2 && mouseX <= cx + hit / 2
                    && mouseY >= cy - hit / 2 && mouseY <= cy + hit / 2) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** Applies the drag delta (based on cursor position vs. drag-start, divided by zoom) to the
     *  dragged quest and registers the new position immediately so connectors redraw this frame. */
    private void applyDragFromCursor(double cursorX, double cursorY) {
        if (this.draggingQuestId == null) return;
        // Same offset-over-zoom math as move mode, so both tools snap to whole grid cells.
        double deltaX = (cursorX - this.dragStartMouseX) / this.zoom;
        double deltaY = (cursorY - this.dragStartMouseY) / this.zoom;
        int newX = (int) Math.round(this.dragStartQuestX + deltaX);
        int newY = (int) Math.round(this.dragStartQuestY + deltaY);
        Quest old = QuestRegistry.get(this.draggingQuestId);
        if (old == null) return;
        // Nothing is written while the cursor stays within the same rounded cell.
        if (old.x() == newX && old.y() == newY) return;
        Quest moved = new Quest(
                old.title(), old.description(), newX, newY,
                old.chapter(), old.optional(), old.repeatable(), old.hidden(),
                old.requires(), old.icon(), old.objectives(), old.rewards());
        QuestRegistry.registerDynamicQuest(this.draggingQuestId, moved);
        // The quest is marked dirty as soon as it actually moves.
        this.dirtyQuests.add(this.draggingQuestId);
    }

    private void drawGrid(GuiGraphicsExtractor graphics) {
        // One line per grid unit, so the spacing equals zoom in pixels. Lines shift with pan
        // through the remainder of pan divided by that spacing.
        int gridSize = (int) this.zoom;
        if (gridSize < 4) return;
        int startX = (int) (panX % gridSize) + SIDEBAR_WIDTH;
        int startY = (int) (panY % gridSize);
        // Starting one spacing before the offset keeps the strip next to the sidebar and the top
        // edge covered.
        for (int x = startX - gridSize; x < this.width; x += gridSize) {
            graphics.fill(x, 0, x + 1, this.height, 0x20FFFFFF);
        }
        for (int y = startY - gridSize; y < this.height; y += gridSize) {
            graphics.fill(SIDEBAR_WIDTH, y, this.width, y + 1, 0x20FFFFFF);
        }
    }

    /**
     * Draws one 22 px row per chapter at a 24 px stride from y 6, then, in a second pass, the
     * hovered chapter's name just right of the strip. Example: row 1 spans y 30 to 51, while y 28
     * and 29 fall in the gap and match no row.
     */
    private void drawSidebar(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.fill(0, 0, SIDEBAR_WIDTH, this.height, 0xF0202030);
        List<Identifier> chapters = chapterIds();
        int y = 6;
        for (Identifier cid : chapters) {
            boolean selected = cid.equals(this.currentChapter);
            boolean hovered = mouseX < SIDEBAR_WIDTH && mouseY >= y && mouseY < y + 22;
            int bg = selected ? 0xFF505080 : (hovered ? 0xFF353548 : 0xFF252535);
            graphics.fill(3, y, SIDEBAR_WIDTH - 3, y + 22, bg);
            // The chapter icon is centered in the 28 px strip: (28 - 16) / 2 = 6 px in from the
            // left edge.
            Identifier iconId = chapterIcon(cid);
            if (iconId != null) {
                var icon = BuiltInRegistries.ITEM.get(iconId);
                if (icon.isPresent()) {
                    int iconX = (SIDEBAR_WIDTH - 16) / 2;
                    int iconY = y + 3;
                    graphics.item(new ItemStack(icon.get()), iconX, iconY);
                }
            }
            y += 24;
        }

        // The second pass repeats the row geometry so the label matches the row under the cursor.
        // In edit mode it also hints that right-click opens the chapter editor.
        int ty = 6;
        for (Identifier cid : chapters) {
            if (mouseX < SIDEBAR_WIDTH && mouseY >= ty && mouseY < ty + 22) {
                String label = chapterDisplayName(cid);
                if (this.editMode) label = label + " §7(right-click to edit)";
                graphics.text(this.font, Component.literal(label), SIDEBAR_WIDTH + 4, ty + 4, 0xFFFFFFFF, true);
                break;
            }
            ty += 24;
        }
    }

    private String chapterDisplayName(Identifier cid) {
        // A custom name from ClientChapterData is used when it is set; otherwise the id path is
        // prettified.
        Chapter custom = ClientChapterData.get(cid);
        if (custom.hasCustomName()) return custom.displayName();
        return prettyChapterName(cid);
    }

    private Identifier chapterIcon(Identifier cid) {
        Chapter custom = ClientChapterData.get(cid);
        // A chapter icon equal to DEFAULT_ICON counts as unset, so the first quest of that chapter
        // in registry order supplies the icon. A null result means no icon is drawn.
        if (!custom.icon().equals(Quest.DEFAULT_ICON)) return custom.icon();
        Quest fallback = firstQuestInChapter(cid);
        return fallback != null ? fallback.icon() : null;
    }

    private Quest firstQuestInChapter(Identifier chapter) {
        for (Quest q : QuestRegistry.all().values()) {
            if (Objects.equals(q.chapter(), chapter)) return q;
        }
        return null;
    }

    private int nodeScreenX(Quest quest) {
        // The result is truncated to int. Example: panX 228, grid x 2 and zoom 64 give 356.
        return (int) (this.panX + quest.x() * this.zoom);
    }

    private int nodeScreenY(Quest quest) {
        return (int) (this.panY + quest.y() * this.zoom);
    }

    /**
     * Elbow path: horizontal from the parent at y1 to the midpoint column, vertical along that
     * column, then horizontal at y2 to the child. Each segment is 2 px thick. Example: (100, 50)
     * to (200, 90) turns at midX 150.
     */
    private void drawConnector(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2) {
        int midX = (x1 + x2) / 2;
        graphics.fill(Math.min(x1, midX), y1 - 1, Math.max(x1, midX), y1 + 1, COLOR_LINE);
        graphics.fill(midX - 1, Math.min(y1, y2), midX + 1, Math.max(y1, y2), COLOR_LINE);
        graphics.fill(Math.min(midX, x2), y2 - 1, Math.max(midX, x2), y2 + 1, COLOR_LINE);
    }

    private enum QuestState { LOCKED, AVAILABLE, COMPLETE, CLAIMED }

    /**
     * The order of the checks decides the state. A claimed non-repeatable quest is CLAIMED, while
     * a claimed repeatable quest falls through. COMPLETE is tested before prerequisites, so a
     * finished quest shows COMPLETE even while its parents are unclaimed.
     */
    private QuestState stateOf(Identifier id, Quest quest) {
        QuestProgress progress = QuestProgress.alignedTo(ClientQuestData.progressFor(id), quest);
        if (progress.claimed() && !quest.repeatable()) return QuestState.CLAIMED;
        if (progress.isComplete(quest)) return QuestState.COMPLETE;
        // AVAILABLE once all known parents have been claimed.
        if (prerequisitesMet(quest)) return QuestState.AVAILABLE;
        return QuestState.LOCKED;
    }

    private boolean prerequisitesMet(Quest quest) {
        for (Identifier requirement : quest.requires()) {
            Quest reqQuest = QuestRegistry.get(requirement);
            // Parents missing from the registry are skipped, so they do not lock the quest.
            if (reqQuest == null) continue;
            if (!ClientQuestData.progressFor(requirement).claimed()) return false;
        }
        return true;
    }

    private void drawNode(GuiGraphicsExtractor graphics, Identifier id, Quest quest) {
        int cx = nodeScreenX(quest);
        int cy = nodeScreenY(quest);
        int x = cx - NODE_SIZE / 2;
        int y = cy - NODE_SIZE / 2;

        QuestState state = stateOf(id, quest);
        int color = switch (state) {
            case LOCKED -> COLOR_LOCKED;
            case AVAILABLE -> COLOR_AVAILABLE;
            case COMPLETE -> COLOR_COMPLETE;
            case CLAIMED -> COLOR_CLAIMED;
        };

        // Purple replaces yellow only for available optional quests. Locked, complete and claimed
        // optional quests keep their state color.
        if (quest.optional() && state == QuestState.AVAILABLE) {
            color = COLOR_OPTIONAL;
        }

        boolean isSelected = id.equals(this.selected);
        boolean isHovered = id.equals(this.hoveredQuestId);
        boolean isDragging = id.equals(this.draggingQuestId) || id.equals(this.movingQuestId);
        // Border priority is moving or dragged (gold), then selected (white), then hovered (light
        // gray), and otherwise black.
        int borderColor = isDragging ? 0xFFFFCC00
                : (isSelected ? 0xFFFFFFFF : (isHovered ? 0xFFCCCCCC : 0xFF000000));

        // Optional nodes are diamonds. Other root nodes (`requires: []`) are circles.
        // Regular non-root nodes are squares.
        boolean isRoot = quest.requires().isEmpty();
        // The border is the same shape drawn 2 px larger first, with the fill drawn on top of it.
        int half = NODE_SIZE / 2;
        if (quest.optional()) {
            fillDiamond(graphics, cx, cy, half + 2, borderColor);
            fillDiamond(graphics, cx, cy, half, color);
        } else if (isRoot) {
            fillCircle(graphics, cx, cy, half + 2, borderColor);
            fillCircle(graphics, cx, cy, half, color);
        } else {
            graphics.fill(x - 2, y - 2, x + NODE_SIZE + 2, y + NODE_SIZE + 2, borderColor);
            graphics.fill(x, y, x + NODE_SIZE, y + NODE_SIZE, color);
        }

        // An icon id missing from the item registry leaves the node without an icon. The 16 px
        // item is inset (24 - 16) / 2 = 4 px.
        var icon = BuiltInRegistries.ITEM.get(quest.icon());
        if (icon.isPresent()) {
            graphics.item(new ItemStack(icon.get()), x + (NODE_SIZE - 16) / 2, y + (NODE_SIZE - 16) / 2);
        }
    }

    /** Filled diamond — `half` is the half-diagonal in pixels. */
    private void fillDiamond(GuiGraphicsExtractor g, int cx, int cy, int half, int color) {
        for (int dy = -half; dy <= half; dy++) {
            // Each row spans 2 * (half - |dy|) + 1 pixels. With half 12 the center row is 25 px
            // wide and the tips are 1 px.
            int w = half - Math.abs(dy);
            g.fill(cx - w, cy + dy, cx + w + 1, cy + dy + 1, color);
        }
    }

    /** Filled circle via per-row width math — `r` is the radius in pixels. */
    private void fillCircle(GuiGraphicsExtractor g, int cx, int cy, int r, int color) {
        int r2 = r * r;
        for (int dy = -r; dy <= r; dy++) {
            // The row half-width is floor(sqrt(r² - dy²)). With r 12 the center row is 25 px wide
            // and the top and bottom rows are 1 px.
            int w = (int) Math.sqrt(r2 - dy * dy);
            g.fill(cx - w, cy + dy, cx + w + 1, cy + dy + 1, color);
        }
    }

    /**
     * The first pass only measures height and must mirror the drawing pass below step for step.
     * The title is counted as its wrapped lines plus a 2 px gap. The submit button adds 14 + 4 and
     * the claim row adds 20. Any change to the drawing must be matched here.
     */
    private void drawHoverPreview(GuiGraphicsExtractor graphics, Identifier id, Quest quest) {
        // The measure pass reads the same state and aligned progress as the drawing pass, so both
        // passes branch the same way.
        QuestState state = stateOf(id, quest);
        QuestProgress progress = QuestProgress.alignedTo(ClientQuestData.progressFor(id), quest);

        int wrapWidth = PANEL_WIDTH - 16;
        int lineHeight = 10;

        int padding = 8;
        List<FormattedCharSequence> titleLines = this.font.split(Component.literal(quest.title()).withStyle(s -> s.withBold(true)), wrapWidth);
        int contentHeight = titleLines.size() * lineHeight + 2;
        if (quest.optional() || quest.repeatable()) contentHeight += lineHeight + 2;
        if (!quest.description().isEmpty()) {
            contentHeight += this.font.split(Component.literal(quest.description()), wrapWidth).size() * lineHeight + 6;
        }
        contentHeight += 12;  // "Objectives" header

        List<QuestObjective> objectives = quest.objectives();
        for (int i = 0; i < objectives.size(); i++) {
            QuestObjective objective = objectives.get(i);
            // Missing progress entries count as 0. The count shown is capped at the required
            // amount, so 9 collected out of 5 shows (5/5).
            int have = i < progress.objectiveProgress().size() ? progress.objectiveProgress().get(i) : 0;
            boolean done = have >= objective.requiredAmount();
            Component line = Component.literal(done ? "✔ " : "- ")
                    .append(objective.describe())
                    .append(Component.literal(" (" + Math.min(have, objective.requiredAmount()) + "/" + objective.requiredAmount() + ")"));
            contentHeight += this.font.split(line, wrapWidth).size() * lineHeight;
            // Submit buttons appear only for unfinished submit objectives on a quest that is not
            // CLAIMED.
            if (objective.isSubmitTask() && !done && state != QuestState.CLAIMED) {
                contentHeight += 18;
            }
        }

        contentHeight += 18;  // "Rewards" header
        for (QuestReward reward : quest.rewards()) {
            contentHeight += this.font.split(reward.describe(), wrapWidth).size() * lineHeight;
        }
        contentHeight += 6;

        // Trailing row: 20 px for the claim button, 12 px for the claimed or locked label, and
        // nothing for AVAILABLE.
        boolean showClaim = state == QuestState.COMPLETE;
        if (showClaim) contentHeight += 20;
        else if (state == QuestState.CLAIMED && !quest.repeatable()) contentHeight += 12;
        else if (state == QuestState.LOCKED) contentHeight += 12;

        int boxW = PANEL_WIDTH;
        int boxH = contentHeight + padding * 2;
        int nx = nodeScreenX(quest);
        int ny = nodeScreenY(quest);
        // The panel sits 10 px right of the node edge and flips to the left side if it would pass
        // width - 4. Example: with width 500 and the node at 400, 422 + 200 > 496, so tx = 400 -
        // 12 - 10 - 200 = 178.
        int tx = nx + NODE_SIZE / 2 + 10;
        int ty = ny - boxH / 2;
        if (tx + boxW > this.width - 4) {
            tx = nx - NODE_SIZE / 2 - 10 - boxW;
        }
        // The vertical clamp keeps 4 px margins. When the panel is taller than the screen, the
        // bottom clamp runs last and wins.
        if (ty < 4) ty = 4;
        if (ty + boxH > this.height - 4) ty = this.height - boxH - 4;

        // Store the full preview bounds so moving the mouse away from the node doesn't hide it
        // immediately — the mouse can travel into the panel without it vanishing.
        this.lastTooltipBounds = new int[]{tx, ty, boxW, boxH};

        // Three nested fills give a gray outer line, a black inner line and the dark body.
        graphics.fill(tx - 2, ty - 2, tx + boxW + 2, ty + boxH + 2, 0xFF808080);
        graphics.fill(tx - 1, ty - 1, tx + boxW + 1, ty + boxH + 1, 0xFF000000);
        graphics.fill(tx, ty, tx + boxW, ty + boxH, 0xFF1A1A1A);

        int textX = tx + padding;
        int textY = ty + padding;

        for (FormattedCharSequence line : titleLines) {
            graphics.text(this.font, line, textX, textY, 0xFFFFFFFF, false);
            textY += lineHeight;
        }
        textY += 2;

        if (quest.optional() || quest.repeatable()) {
            StringBuilder tags = new StringBuilder();
            if (quest.optional())  tags.append("[Optional] ");
            if (quest.repeatable()) tags.append("[Repeatable]");
            graphics.text(this.font, Component.literal(tags.toString().trim()),
                    textX, textY, 0xFFB080FF, false);
            textY += lineHeight + 2;
        }

        if (!quest.description().isEmpty()) {
            for (FormattedCharSequence line : this.font.split(Component.literal(quest.description()), wrapWidth)) {
                graphics.text(this.font, line, textX, textY, 0xFFC8C8C8, false);
                textY += lineHeight;
            }
            textY += 6;
        }

        graphics.text(this.font, Component.translatable("starquest.screen.objectives"), textX, textY, 0xFFE0E0E0, false);
        textY += 12;

        for (int i = 0; i < objectives.size(); i++) {
            QuestObjective objective = objectives.get(i);
            int have = i < progress.objectiveProgress().size() ? progress.objectiveProgress().get(i) : 0;
            boolean done = have >= objective.requiredAmount();
            Component line = Component.literal(done ? "✔ " : "- ")
                    .append(objective.describe())
                    .append(Component.literal(" (" + Math.min(have, objective.requiredAmount()) + "/" + objective.requiredAmount() + ")"));
            for (FormattedCharSequence wrapped : this.font.split(line, wrapWidth)) {
                graphics.text(this.font, wrapped, textX, textY, done ? 0xFF70E070 : 0xFFB0B0B0, false);
                textY += lineHeight;
            }
            if (objective.isSubmitTask() && !done && state != QuestState.CLAIMED) {
                int buttonY = textY;
                int buttonX = textX;
                int buttonW = wrapWidth;
                int buttonH = 14;
                // hasItemsOnClient only picks the button color; a click sends the submit request
                // either way.
                boolean haveItems = hasItemsOnClient(objective);
                int btnColor = haveItems ? 0xFF7A4DBF : 0xFF3A3A3A;
                graphics.fill(buttonX, buttonY, buttonX + buttonW, buttonY + buttonH, btnColor);
                graphics.centeredText(this.font, Component.translatable("starquest.screen.submit"),
                        buttonX + buttonW / 2, buttonY + 3, 0xFFFFFFFF);
                // Only one button is tracked. With several unfinished submit objectives, the last
                // one drawn is the only one that can be clicked.
                this.activeButtonX = buttonX;
                this.activeButtonY = buttonY;
                this.activeButtonW = buttonW;
                this.activeButtonH = buttonH;
                this.activeButtonObjectiveIndex = i;
                this.activeButtonVisible = true;
                textY += buttonH + 4;
            }
        }
        textY += 6;

        graphics.text(this.font, Component.translatable("starquest.screen.rewards"), textX, textY, 0xFFE0E0E0, false);
        textY += 12;
        for (QuestReward reward : quest.rewards()) {
            for (FormattedCharSequence wrapped : this.font.split(reward.describe(), wrapWidth)) {
                graphics.text(this.font, wrapped, textX, textY, 0xFFB0B0FF, false);
                textY += lineHeight;
            }
        }
        textY += 6;

        if (state == QuestState.COMPLETE) {
            int buttonY = textY;
            int buttonX = tx + padding;
            int buttonW = boxW - padding * 2;
            int buttonH = 14;
            graphics.fill(buttonX, buttonY, buttonX + buttonW, buttonY + buttonH, COLOR_COMPLETE);
            graphics.centeredText(this.font,
                    Component.translatable("starquest.screen.claim"),
                    buttonX + buttonW / 2, buttonY + 3, 0xFF102010);
            this.activeButtonX = buttonX;
            this.activeButtonY = buttonY;
            this.activeButtonW = buttonW;
            this.activeButtonH = buttonH;
            // -1 tells mouseClicked to send a claim instead of a submit.
            this.activeButtonObjectiveIndex = -1;
            this.activeButtonVisible = true;
        } else if (state == QuestState.CLAIMED && !quest.repeatable()) {
            graphics.text(this.font, Component.translatable("starquest.screen.claimed"),
                    textX, textY, 0xFF9090FF, false);
        } else if (state == QuestState.LOCKED) {
            graphics.text(this.font, Component.translatable("starquest.screen.locked"),
                    textX, textY, 0xFFE08080, false);
        }
    }

    /**
     * Sums the stack counts of the target item across every inventory slot and compares the total
     * with the full required amount, not with what is still missing. Non-submit objectives and
     * unknown item ids give false.
     */
    private boolean hasItemsOnClient(QuestObjective objective) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player == null) return false;
        if (objective instanceof SubmitItemObjective submit) {
            var holder = BuiltInRegistries.ITEM.get(submit.item()).orElse(null);
            if (holder == null) return false;
            int have = 0;
            for (int i = 0; i < mc.player.getInventory().getContainerSize(); i++) {
                ItemStack s = mc.player.getInventory().getItem(i);
                if (s.is(holder)) have += s.getCount();
            }
            return have >= submit.amount();
        }
        return false;
    }

    /**
     * The option list follows contextTargetQuestId, and its order must match the index dispatch in
     * mouseClicked.
     */
    private void drawContextMenu(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (!this.editMode) return;

        int x = (int) this.contextMenuX;
        int y = (int) this.contextMenuY;
        List<String> options;
        if (this.contextTargetQuestId == null) {
            options = List.of("Add Quest", "Reset All Progress");
        } else {
            options = List.of("Edit Quest", "Move Quest", "Remove Quest");
        }
        int menuHeight = options.size() * ITEM_HEIGHT;

        graphics.fill(x - 1, y - 1, x + MENU_WIDTH + 1, y + menuHeight + 1, 0xFFFFFFFF);
        graphics.fill(x, y, x + MENU_WIDTH, y + menuHeight, 0xFF202020);

        for (int i = 0; i < options.size(); i++) {
            int itemY = y + i * ITEM_HEIGHT;
            // Hover uses <= on the right edge but < on the bottom, so two adjacent rows never both
            // highlight.
            boolean hov = mouseX >= x && mouseX <= x + MENU_WIDTH
                    && mouseY >= itemY && mouseY < itemY + ITEM_HEIGHT;
            if (hov) {
                graphics.fill(x, itemY, x + MENU_WIDTH, itemY + ITEM_HEIGHT, 0xFFA0A0A0);
            }
            graphics.text(this.font, Component.literal(options.get(i)),
                    x + 6, itemY + 5, hov ? 0xFFFFFF00 : 0xFFFFFFFF, false);
        }
    }

    /**
     * Handlers run in priority order and the first that applies consumes the click: move mode,
     * sidebar, preview button, clicks inside the preview, chapter edit, context menu, node click,
     * then opening the menu.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Move-mode: LMB places, RMB cancels the in-flight move.
        if (this.movingQuestId != null) {
            // In move mode only the left and right buttons are handled here; other buttons fall
            // through to the checks below.
            if (event.button() == 0) {
                Quest q = QuestRegistry.get(this.movingQuestId);
                if (q != null) {
                    StarquestCommon.LOGGER.info("[move-mode] placing {} at ({}, {})",
                            this.movingQuestId, q.x(), q.y());
                    // Placing sends the quest at once and also queues it, so it is sent again by
                    // Save Layout or on close unless the set is cleared first.
                    this.dirtyQuests.add(this.movingQuestId);
                    persistQuest(this.movingQuestId, q);
                }
                this.movingQuestId = null;
                return true;
            }
            if (event.button() == 1) {
                // Revert to where move started.
                Quest q = QuestRegistry.get(this.movingQuestId);
                if (q != null) {
                    // The quest is rebuilt at the grid position stored when the move started.
                    Quest restored = new Quest(
                            q.title(), q.description(), this.dragStartQuestX, this.dragStartQuestY,
                            q.chapter(), q.optional(), q.repeatable(), q.hidden(),
                            q.requires(), q.icon(), q.objectives(), q.rewards());
                    QuestRegistry.registerDynamicQuest(this.movingQuestId, restored);
                }
                StarquestCommon.LOGGER.info("[move-mode] cancelled {}", this.movingQuestId);
                this.movingQuestId = null;
                return true;
            }
        }
        // A left click anywhere in the strip is consumed, including the gaps between rows.
        // Choosing a chapter also drops the sticky preview so it does not reappear over the new
        // chapter.
        if (event.button() == 0 && event.x() < SIDEBAR_WIDTH) {
            int y = 6;
            for (Identifier cid : chapterIds()) {
                if (event.y() >= y && event.y() < y + 22) {
                    this.currentChapter = cid;
                    lastSelectedChapter = cid;
                    this.lastHoveredQuestId = null;
                    this.lastTooltipBounds = null;
                    return true;
                }
                y += 24;
            }
            return true;
        }

        // The button bounds and hoveredQuestId come from the last rendered frame.
        if (event.button() == 0
                && this.activeButtonVisible
                && event.x() >= this.activeButtonX && event.x() <= this.activeButtonX + this.activeButtonW
                && event.y() >= this.activeButtonY && event.y() <= this.activeButtonY + this.activeButtonH) {
            if (this.hoveredQuestId != null) {
                if (this.activeButtonObjectiveIndex >= 0) {
                    StarquestClient.requestSubmitTask(this.hoveredQuestId, this.activeButtonObjectiveIndex);
                } else {
                    StarquestClient.requestClaim(this.hoveredQuestId);
                }
            }
            return true;
        }

        // Other left clicks inside the open preview are swallowed, so they do not reach the nodes
        // or the menu beneath it.
        if (event.button() == 0
                && this.hoveredQuestId != null
                && this.lastTooltipBounds != null
                && event.x() >= this.lastTooltipBounds[0] && event.x() <= this.lastTooltipBounds[0] + this.lastTooltipBounds[2]
                && event.y() >= this.lastTooltipBounds[1] && event.y() <= this.lastTooltipBounds[1] + this.lastTooltipBounds[3]) {
            return true;
        }

        // A right click on a chapter row in edit mode opens the chapter editor with this screen as
        // its parent.
        if (event.button() == 1 && this.editMode && event.x() < SIDEBAR_WIDTH) {
            int y = 6;
            for (Identifier cid : chapterIds()) {
                if (event.y() >= y && event.y() < y + 22) {
                    this.minecraft.setScreenAndShow(new EditChapterScreen(this, cid));
                    return true;
                }
                y += 24;
            }
            return true;
        }

        // Any left click closes the open menu; an option is acted on only if the click lands on
        // one of its rows.
        if (event.button() == 0 && this.showContextMenu) {
            int optionIndex = getHoveredMenuOptionIndex(event.x(), event.y());
            if (optionIndex != -1) {
                if (this.contextTargetQuestId == null) {
                    if (optionIndex == 0) onAddQuestClicked();
                    else if (optionIndex == 1) onResetProgressClicked();
                } else {
                    if (optionIndex == 0) onEditQuestClicked(this.contextTargetQuestId);
                    else if (optionIndex == 1) onStartMoveQuest(this.contextTargetQuestId, event.x(), event.y());
                    else if (optionIndex == 2) onRemoveQuestClicked(this.contextTargetQuestId);
                }
            }
            this.showContextMenu = false;
            return true;
        }

        if (event.button() == 0) {
            for (Map.Entry<Identifier, Quest> entry : visibleQuestsInChapter().entrySet()) {
                Quest quest = entry.getValue();
                // Node clicks use the 24 px node square, which is smaller than the 30 px hover
                // box.
                int x = nodeScreenX(quest) - NODE_SIZE / 2;
                int y = nodeScreenY(quest) - NODE_SIZE / 2;
                if (event.x() >= x && event.x() <= x + NODE_SIZE && event.y() >= y && event.y() <= y + NODE_SIZE) {
                    handleNodeClick(entry.getKey(), quest);
                    return true;
                }
            }
        } else if (event.button() == 1 && this.editMode) {
            // In edit mode a right click opens the menu at the cursor. The first node under it
            // becomes the target, or there is none on empty canvas.
            this.contextTargetQuestId = null;
            for (Map.Entry<Identifier, Quest> entry : visibleQuestsInChapter().entrySet()) {
                Quest quest = entry.getValue();
                int x = nodeScreenX(quest) - NODE_SIZE / 2;
                int y = nodeScreenY(quest) - NODE_SIZE / 2;
                if (event.x() >= x && event.x() <= x + NODE_SIZE && event.y() >= y && event.y() <= y + NODE_SIZE) {
                    this.contextTargetQuestId = entry.getKey();
                    break;
                }
            }
            this.contextMenuX = event.x();
            this.contextMenuY = event.y();
            this.showContextMenu = true;
            return true;
        }

        return super.mouseClicked(event, doubleClick);
    }

    /**
     * Selects the quest, then acts at most once. A COMPLETE quest is claimed, and an AVAILABLE
     * quest submits to its first unfinished submit objective. Any other state only selects.
     */
    private void handleNodeClick(Identifier questId, Quest quest) {
        this.selected = questId;
        QuestState state = stateOf(questId, quest);
        QuestProgress progress = QuestProgress.alignedTo(ClientQuestData.progressFor(questId), quest);

        if (state == QuestState.COMPLETE) {
            StarquestClient.requestClaim(questId);
            return;
        }
        if (state != QuestState.AVAILABLE) return;

        for (int i = 0; i < quest.objectives().size(); i++) {
            QuestObjective obj = quest.objectives().get(i);
            if (obj.isSubmitTask()) {
                int have = i < progress.objectiveProgress().size() ? progress.objectiveProgress().get(i) : 0;
                if (have < obj.requiredAmount()) {
                    StarquestClient.requestSubmitTask(questId, i);
                    return;
                }
            }
        }
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Order of priority: cancel a move, close the menu, clear the selection, then default
        // handling.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            // Escape reverts move mode exactly as a right click does, restoring the stored start
            // position.
            if (this.movingQuestId != null) {
                Quest q = QuestRegistry.get(this.movingQuestId);
                if (q != null) {
                    Quest restored = new Quest(
                            q.title(), q.description(), this.dragStartQuestX, this.dragStartQuestY,
                            q.chapter(), q.optional(), q.repeatable(), q.hidden(),
                            q.requires(), q.icon(), q.objectives(), q.rewards());
                    QuestRegistry.registerDynamicQuest(this.movingQuestId, restored);
                }
                this.movingQuestId = null;
                return true;
            }
            if (this.showContextMenu) {
                this.showContextMenu = false;
                return true;
            }
            if (this.selected != null) {
                this.selected = null;
                return true;
            }
        }
        // Escape reaches the default handling only when no move, menu or selection has consumed
        // it.
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each scroll step changes zoom by 8 within 32..160, and pan is scaled about the cursor so
        // the grid point under it stays put. Example: zoom 64 becomes 72, and with panX 300 and
        // the cursor at 400, 400 + (300 - 400) × 1.125 = 287.5, where grid x 1.5625 maps back to
        // 400.
        double oldZoom = this.zoom;
        this.zoom = Math.max(32.0, Math.min(160.0, this.zoom + scrollY * 8.0));
        double factor = this.zoom / oldZoom;
        this.panX = mouseX + (this.panX - mouseX) * factor;
        this.panY = mouseY + (this.panY - mouseY) * factor;
        return true;
    }

    /**
     * The row count must match the option lists in drawContextMenu: two for empty canvas and three
     * for a quest.
     */
    private int getHoveredMenuOptionIndex(double mouseX, double mouseY) {
        int count = (this.contextTargetQuestId == null) ? 2 : 3;
        for (int i = 0; i < count; i++) {
            int itemY = (int) this.contextMenuY + i * ITEM_HEIGHT;
            if (mouseX >= this.contextMenuX && mouseX <= this.contextMenuX + MENU_WIDTH
                    && mouseY >= itemY && mouseY < itemY + ITEM_HEIGHT) return i;
        }
        return -1;
    }

    /** Converts the context-menu position into quest grid coordinates (the inverse of
     *  nodeScreenX/Y) and opens the quest creation screen there. */
    private void onAddQuestClicked() {
        // Example: a menu at x 356 with panX 228 and zoom 64 gives round(128 / 64) = 2.
        int questX = (int) Math.round((this.contextMenuX - this.panX) / this.zoom);
        int questY = (int) Math.round((this.contextMenuY - this.panY) / this.zoom);

        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(new CreateQuestScreen(this, questX, questY, this.currentChapter));
        }
    }

    private void onEditQuestClicked(Identifier questId) {
        Quest quest = QuestRegistry.get(questId);
        // The editor gets the quest's id and data as well as its position, and this screen as its
        // parent.
        if (quest != null && this.minecraft != null) {
            this.minecraft.setScreenAndShow(
                    new CreateQuestScreen(this, quest.x(), quest.y(), questId, quest));
        }
    }

    /** Picks a quest up and enters persistent move mode: pollDragState handles the live
     *  position update, LMB places it and RMB / Esc reverts it.
     *  We capture the start position so RMB / Esc can revert. */
    private void onStartMoveQuest(Identifier questId, double mouseX, double mouseY) {
        // Nothing happens if the quest has vanished from the registry since the menu opened.
        Quest q = QuestRegistry.get(questId);
        if (q == null) return;
        this.movingQuestId = questId;
        // The cursor at the click is the anchor; its later offset moves the quest.
        this.dragStartMouseX = mouseX;
        this.dragStartMouseY = mouseY;
        this.dragStartQuestX = q.x();
        this.dragStartQuestY = q.y();
        // Selecting the quest leaves a white border on the node once it is placed.
        this.selected = questId;
        StarquestCommon.LOGGER.info("[move-mode] started {} at ({}, {})", questId, q.x(), q.y());
    }

    /**
     * The selection is cleared so it cannot point at a deleted quest. Only the delete request is
     * sent from here, and the local registry is not touched.
     */
    private void onRemoveQuestClicked(Identifier questId) {
        if (this.selected != null && this.selected.equals(questId)) {
            this.selected = null;
        }
        QuestNetworking.requestDeleteQuest(questId);
    }

    private void onResetProgressClicked() {
        StarquestClient.requestResetProgress();
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        // Drag-to-pan: only outside the sidebar, with no context menu, hovered quest,
        // preview button or move in progress.
        if (event.button() == 0
                && !this.showContextMenu
                && event.x() > SIDEBAR_WIDTH
                && this.activeButtonObjectiveIndex == Integer.MIN_VALUE
                && this.hoveredQuestId == null
                && this.movingQuestId == null) {
            // dx and dy are screen pixels, so the canvas moves one to one with the cursor. The
            // MIN_VALUE check means no preview button was drawn in the last frame.
            this.panX += dx;
            this.panY += dy;
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }
}
