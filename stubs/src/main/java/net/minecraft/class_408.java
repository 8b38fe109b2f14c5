// Stand-in for Minecraft's ChatScreen (intermediary class_408): the chat input, opened with T; Escape closes it.
package net.minecraft;

public class class_408 extends class_437 {
    /**
     * The text argument is ignored and no input field is built.
     */
    public class_408(String originalChatText) { super(class_2561.method_43470("Chat screen")); }

    /** shouldPause */
    @Override
    public boolean method_25421() { return false; }
}
