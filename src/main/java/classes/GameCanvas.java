package classes;

import classes.paparazzo.DrawUtil;
import classes.paparazzo.GameResources;
import classes.paparazzo.GameScreen;
import classes.paparazzo.SoundManager;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas implements Runnable, CommandListener {

	private volatile Thread gameThread = null;
	protected MainMIDlet midlet;
	protected SoundManager soundManager;
	public  static GameScreen game;
	private boolean nativeSoftKeys = true;
	private Command leftCommand;
	private Command rightCommand;
	
	public GameCanvas(MainMIDlet midlet, SoundManager soundManager) {
		
		// Full-screen mode is set before DrawUtil.setScreenSize reads the canvas, so the stored
		// size covers the whole screen.
		setFullScreenMode(true);

		// Default to native soft keys disabled
		nativeSoftKeys = false;
		this.midlet = midlet;
		this.soundManager = soundManager;
		game = new GameScreen(this, midlet, soundManager);
		DrawUtil.setScreenSize(this);
	}

	/**
	 * Returns 0 instead of throwing when the platform rejects the key code.
	 */
	public int getGameAction(int keyCode) {
		int action = 0;
		
		try {
			action = super.getGameAction(keyCode);
		} catch (Exception e) {
			
		}
		
		return action;
	}
	/**
	 * Allow the user of the canvas to add a command to the left
	 * or right soft keys.
	 * 
	 * @param command The command to be added to the canvas
	 * @see javax.microedition.lcdui.Canvas
	 */
	public void addCommand(Command command) {
		// One slot per side: OK commands go right, all others go left. A new command replaces the
		// old one in its slot.
		if (command.getCommandType() == Command.OK) {
			rightCommand = command;
		} else {
			leftCommand = command;
		}
		
		// If we're in native mode we also add 
		// the command to the native canvas.
		if (nativeSoftKeys) {
			super.addCommand(command);
		}
	}
	/**
	 * Allow the user of the canvas to remove a command from the canvas
	 * the supplied command will be removed regardless of which soft keys
	 * it has been allocated to.
	 * 
	 * @param command The command to be removed
	 * @see javax.microedition.lcdui.Canvas
	 */
	public void removeCommand(Command command) {
		if (leftCommand == command) {
			leftCommand = null;
		} else if (rightCommand == command) {
			rightCommand = null;
		}
		
		// If we're in native mode we also remove
		// the command from the native canvas
		if (nativeSoftKeys) {
			super.removeCommand(command);
		}
	}
	
	
	
	/**
	 * Hook to let the game know that a key has been pressed.
	 *
	 * @param keyCode code of the key pressed, as returned by
	 * Canvas.getKeyCode()
	 * 
	 * @see javax.microedition.lcdui.Canvas
	 */
	public void keyPressed(int keyCode)	{
		// If we're using custom soft keys, we need to trigger the 
		// command if the key that was pressed matches either the 
		// left (-6) or right (-7) soft key code.
		if (!nativeSoftKeys) {
			if (keyCode == -6 && leftCommand != null) {
				commandAction(leftCommand, this);
				return;
			} else if (keyCode == -7 && rightCommand != null) {
				commandAction(rightCommand, this);
				return;
			}
		}
		

		game.handleKey(keyCode);
	}

  /**
   * Each call starts a new thread. Any earlier loop thread sees it is no longer gameThread and
   * exits.
   */
  public void start()	{
    gameThread = new Thread(this);
    gameThread.start();
    game.startTimer();
  }

  /**
   * Clearing gameThread ends the loop after its current pass; the sleep is not interrupted.
   */
  public synchronized void stop() {
    gameThread = null;
    game.stopTimer();
  }

  public void run() {
    Thread thisThread = Thread.currentThread();

		while (thisThread == gameThread) {

    // Nothing is updated or painted while the canvas is hidden.
    if (isShown()) {
      update();
      refresh();
    }

    try	{
      // 20 ms between passes caps the loop at about 50 frames per second.
      Thread.sleep(20);
    }
		catch (InterruptedException e)
    { }
		}
	}

	public void paint(Graphics g) {
		drawFrame(g);
	}
	
	void init() {
		if (nativeSoftKeys) {
			setCommandListener(this);
		}
		GameResources.languageIndex = game.getLanguage();
		GameResources.initGameObjects();
		GameResources.initMenuLayout(game);
	}

	public void update() {
	}

	protected void refresh() {
		repaint();
		// Makes the paint finish before the loop sleeps again.
		serviceRepaints();
	}

	public void drawFrame(Graphics g) {
		renderGame(g);
	}

    public void renderGame(Graphics g) {
		game.paint(g);
	}
	public void commandAction(Command command, Displayable displayable) {
		// Maps a command back to a soft key code: priority 0 acts as the left key (-6), any other
		// priority as the right key (-7).
		int keyCode = command.getPriority() == 0 ? -6 : -7;
		game.handleKey(keyCode);
	}
}
