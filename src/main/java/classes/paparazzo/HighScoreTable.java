package classes.paparazzo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class HighScoreTable  implements ItemStateListener, CommandListener  {
	private final String storeName = "paparazzo";
	private final int recordCount = 5;
	private final int slotLimit = 5;

	private RecordStore store;
	private int recordOffset;	
	private boolean firstEdit = true;
	public static Form nameForm;
	TextField nameField;
	Command okCommand;
	
	int rank;
	
	private MIDlet midlet;
	
	private GameScreen game;
	
	/**
	 * recordOffset becomes recordCount + 1 = 6, so extra slot 0 maps to record 6, the one created
	 * after the scores.
	 */
	protected HighScoreTable(MIDlet midlet, GameScreen game) {
		this.midlet = midlet;
		this.game = game;
		store = openStore();
		// extra records are stored after the score records
		recordOffset = recordCount + 1;
	}

	/**
	 * Opens the existing store, or creates it with five placeholder scores (records 1 to 5) and
	 * one 1-byte extra record (6). Returns null on failure.
	 */
	private RecordStore openStore() {
		if (store != null) return store;

		try
		{
			store = RecordStore.openRecordStore(storeName, false);
		}	catch (Exception ex)
		{
			store = null;
		}
		
		try
		{
			if (store == null) {
				store = RecordStore.openRecordStore(storeName, true);			
	
				for (int i = 1; i <= recordCount; i++) {
					String name = Strings.blankText[game.getLanguage()]+" "+i;
					name += ((char) 0);
					String score = "0";
					// Entry layout: the name, a char 0 separator, then the score as text.
					String entry = name+score;
					byte[] data = encodeName(entry);
					store.addRecord(data, 0, data.length);
				}
				byte[] blank = new byte[1];
				for (int i=0; i<1; i++) {
					System.out.println("add record"+ i);
					store.addRecord(blank, 0, blank.length);
				}
			}
		}
		catch (Exception ex)
		{
			store = null;
		}
	
		return store;
	}
	
	/**
	 * Compares against record 5, the last slot. Any failure, including a null store, gives false.
	 */
	boolean qualifies(int score) {
		store = openStore();
		try {	
			byte[] data = store.getRecord(recordCount);
			GameTask last = new GameTask(data);
			return(!last.isAtLeast(score));
		} catch (Exception ex) { }
		return false;
	}
	
    void showNameEntry(int rank) {
    	nameField = new TextField(Strings.nameHint[game.getLanguage()], "", 5, 
			TextField.ANY);
       	okCommand = new Command(Strings.labels[game.getLanguage()][0], Command.OK, 0);
        nameForm = new Form("");
        firstEdit = true;
       	nameForm.append(Strings.awardText[game.getLanguage()]);
        nameForm.append(nameField);
        nameForm.setItemStateListener(this);
        this.rank = rank;
        nameForm.setCommandListener(this);
    	nameForm.addCommand(okCommand);
    	Display.getDisplay(midlet).setCurrent(nameForm);
    }

	void insertScore(String name, int score) {
		GameTask newTask = new GameTask(name, score);
		GameTask[] scores = new GameTask[recordCount];
	 
		store = openStore();

		// Stops at the first unreadable record, leaving later slots null.
		for (int i = 1; i <= recordCount; i++) {
			try {
				byte[] data = store.getRecord(i);
				scores[i - 1] = new GameTask(data);
			} catch (Exception ex) { break; }
		}
	
		// Inserts before the first entry the new one isAtLeastOf and shifts the rest down, so the
		// last entry drops off. With no match the order stays as it was.
		for (int i = 0; i < slotLimit; i++) {
			if (newTask.isAtLeastOf(scores[i])) {
				for (int k = scores.length - 1; k > i; k--) {
					scores[k] = scores[k - 1];
				}
				scores[i] = newTask;
	
				break;
			}
		}
	
		int i = 1;
	
		// A null slot throws in toBytes and ends the writing there.
		for (; i <= recordCount; i++) {
			try {
				byte[] data = scores[i - 1].toBytes();
				store.setRecord(i, data, 0, data.length);
			} catch (Exception ex) { break; }
		}
	}

	String[][] loadScores() {
		String[][] result = new String[recordCount][2];
		try {
			for (int i = 1; i <= recordCount; i++) {
				byte[] data = store.getRecord(i);
				GameTask task = new GameTask(data);
				result[i - 1][0] = task.getName();
				result[i - 1][1] = String.valueOf(task.getPriority());
			}
	
		} catch (Exception ex) {}
		return result;
	}

	/**
	 * The five records as one text, one "n. score name" line each, the score padded to seven
	 * digits as on the scores page. Like the other page texts it ends in two line breaks, since
	 * wrapText stops two characters before the end.
	 */
	String getScoresText() {
		String[][] scores = loadScores();
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < recordCount; i++) {
			String score = "0000000" + scores[i][1];
			text.append(i + 1).append(". ").append(score.substring(score.length() - 7)).append(" ").append(scores[i][0]).append('\n');
		}
		return text.append('\n').toString();
	}

	static byte[] encodeName(String name) {
		byte[] data;

		try {
			// Tries UTF-8 and falls back to the platform default; decodeName does the same so
			// names read back unchanged.
			data = name.getBytes("UTF-8");
		} catch (Exception ex) { 
			data = name.getBytes();
		}
		return data;
	}

	static String decodeName(byte[] data) {
		try {
			return new String(data, "UTF-8");
		} catch (Exception ex) {
			return new String(data);
		}
	}

	public void writeRecord(int record, byte[] data) {
		RecordStore tmpStore = openStore();
		try { tmpStore.setRecord(record+recordOffset, data, 0, data.length); } 
		catch (Exception ex) { }
	}

	public byte[] readRecord(int slot) {
		RecordStore tmpStore = openStore();
		try { return tmpStore.getRecord(slot+recordOffset); } 
		catch (Exception ex) { return null; }
	}

    public void itemStateChanged(Item item) {
    	if(firstEdit && item== nameField) {
    		nameForm.addCommand(okCommand);
    		firstEdit = false;
    	}
	}
    
    public void commandAction(Command c, Displayable s) {
    	// The form is checked too, so only this name form triggers it.
    	if(c== okCommand && s== nameForm) {
			insertScore(nameField.getString(), rank);
			byte[] blank = new byte[1];
			writeRecord(0, blank);
			game.hasSave  = false;
			game.level = -1;
			game.showHighScores();
			game.showCanvas();
			game.menuIndex = 3;
			nameForm.removeCommand(okCommand);
			game.sound.playMusic(-1);
			game.sound.play(7);
			// Cleared so the next entry builds a new form; MainMIDlet reads nameForm on resume.
			nameForm = null;
			okCommand = null;
			nameField = null;
    	}
    }
}
