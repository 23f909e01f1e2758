package interfaces;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

// Drives the window the way a user does: it puts the shipped rule configuration in place, clicks
// buttons through their own listeners and answers the file dialogs.
public class Gui {
	static final Path config=Paths.get("/home/demo/UploadGUI.xml");
	private static byte[] saved_config;
	private static boolean installed;

	static void installConfig() throws Exception {
		if(!installed && Files.exists(config)) saved_config=Files.readAllBytes(config);
		installed=true;
		Files.createDirectories(config.getParent());
		Files.copy(Paths.get("UploadGUI.xml"),config,java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}

	static void restoreConfig() throws Exception {
		if(saved_config!=null) Files.write(config,saved_config);
		else Files.deleteIfExists(config);
		installed=false;
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object ui,String name) throws Exception {
		Field f=ui.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(ui);
	}

	static <T> T get(Object ui,String name,int tab) throws Exception {
		return Gui.<ArrayList<T>>get(ui,name).get(tab);
	}

	static <T> T get(Object ui,String name,int tab,int series) throws Exception {
		return Gui.<ArrayList<ArrayList<T>>>get(ui,name).get(tab).get(series);
	}

	static Object call(Object ui,String name,Object... args) throws Exception {
		for(Method m : ui.getClass().getDeclaredMethods()) {
			if(m.getName().equals(name) && m.getParameterCount()==args.length) {
				m.setAccessible(true);
				return m.invoke(ui,args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	static void click(Component c) {
		for(MouseListener l : c.getMouseListeners()) l.mouseClicked(new MouseEvent(c,MouseEvent.MOUSE_CLICKED,0,0,1,1,1,false));
	}

	/** Types text into an editable combo and leaves it, as the focus moving elsewhere does. */
	static void type(javax.swing.JComboBox box,String text) {
		Component editor=box.getEditor().getEditorComponent();
		box.getEditor().setItem(text);
		for(FocusListener l : editor.getFocusListeners()) l.focusLost(new FocusEvent(editor,FocusEvent.FOCUS_LOST));
	}

	/** Makes the next open or save dialog of the named chooser pick files without showing. */
	static void choose(Object ui,String chooser,File... files) throws Exception {
		Field f=UploadUI.class.getDeclaredField(chooser);
		f.setAccessible(true);
		f.set(ui,new JFileChooser() {
			public int showOpenDialog(Component parent) { return APPROVE_OPTION; }
			public int showSaveDialog(Component parent) { return APPROVE_OPTION; }
			public File[] getSelectedFiles() { return files; }
			public File getSelectedFile() { return files[0]; }
		});
	}

	/** Closes the first message dialog that shows within a few seconds; returns whether one did. */
	static boolean dismissDialog() throws Exception {
		for(int i=0;i<100;i++) {
			for(Window w : Window.getWindows()) {
				if(w instanceof JDialog && w.isShowing()) {
					w.dispose();
					return true;
				}
			}
			Thread.sleep(50);
		}
		return false;
	}

	static <T extends Component> T find(Container c,Class<T> type,String text) {
		for(Component child : c.getComponents()) {
			if(type.isInstance(child) && (text==null || text.equals(((javax.swing.AbstractButton) child).getText()))) return type.cast(child);
			if(child instanceof Container) {
				T found=find((Container) child,type,text);
				if(found!=null) return found;
			}
		}
		return null;
	}
}
