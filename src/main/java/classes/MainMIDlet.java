package classes;

import classes.paparazzo.HighScoreTable;
import classes.paparazzo.SoundManager;
import classes.paparazzo.GameScreen;
import classes.paparazzo.Strings;

import com.norbelio.pa.client.PASClient;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class MainMIDlet extends MIDlet implements CommandListener {

	private SoundManager soundManager;
	private GameCanvas gameCanvas;
	public static MainMIDlet instance = null;
	public int screenMode = 1;
	public int lastState = 0;

	public PASClient client;
	public Command trialCommand;
	public Command buyCommand;
	private Displayable previousDisplayable = null;

	// >>>>>---------------------------------------------------------

	public static MainMIDlet getInstance() {
		return instance;
	}

	/**
	 * Sets the shared instance first, so getInstance works from here on.
	 */
	public MainMIDlet() {
		instance = this;
		client = new PASClient();
	}

	/**
	 * Runs on first launch and on every resume. No current displayable means first launch, so the
	 * canvas is built only then. On resume the loop restarts only if the canvas or the name form
	 * was showing.
	 */
	public void startApp() {
		if (soundManager == null) {
			soundManager = new SoundManager(this);
		}
		Displayable now = Display.getDisplay(this).getCurrent();
		if (now == null) {
			gameCanvas = new GameCanvas(this, soundManager);
			gameCanvas.start();

		} else {
			if (now == gameCanvas || now == HighScoreTable.nameForm) {
				gameCanvas.start();
			}
		}
		// Commands are rebuilt on every start. commandAction matches by identity, so commands from
		// an earlier start no longer match.
		MainMIDlet.getInstance().initCommands();
		gameCanvas.init();
		// Always ends on the canvas, whichever screen was current.
		Display.getDisplay(this).setCurrent(gameCanvas);

		client.b(this);
	}

	public void pauseApp() {
		if (Display.getDisplay(this).getCurrent() == gameCanvas)
			gameCanvas.stop();
	}

	public void destroyApp(boolean unconditional) {
		if (gameCanvas != null)
			gameCanvas.stop();
	}


	public int getLicenseStatus() {
		return client.a();
	}

	/**
	 * Needs initCommands to have run first; until then both commands are null.
	 */
	public void showTrialScreen() {
		previousDisplayable = Display.getDisplay(this).getCurrent();
		Form buyForm = new Form(Strings.getText((byte) 0));
		buyForm.append(Strings.getText((byte) 1));
		buyForm.addCommand(trialCommand);
		buyForm.addCommand(buyCommand);
		buyForm.setCommandListener(this);
		Display.getDisplay(this).setCurrent(buyForm);
		
	}

	/**
	 * Creates the trial and buy commands of the buy screen.
	 */
	void initCommands() {
		System.out.println("BPI: initCommands");
		trialCommand = new Command(Strings.getText((byte) 2),
				Command.OK, 1);
		buyCommand = new Command(Strings.getText((byte) 3),
				Command.OK, 1);
	}

	/**
	 * Handles the trial and buy commands of the buy screen.
	 */
	public void commandAction(Command c, Displayable s) {
		// Trial and buy both start the game and return to the canvas; only buy also calls
		// client.b().
		if (c == trialCommand) {
			System.out.println("commandAction: trialCommand");
			GameScreen.getInstance().startNewGame();
			Display.getDisplay(this).setCurrent(gameCanvas);
		} else if (c == buyCommand) {
			System.out.println("commandAction: buyCommand");
			GameScreen.getInstance().startNewGame();
			Display.getDisplay(this).setCurrent(gameCanvas);
			client.b();
		}
	}

}
