/*
 * Plays the opening animation as a Scene run by GameCanvas, where update advances the state and
 * requests a repaint and paint draws it. The logo first bounces under gravity, then slides one
 * pixel per paint to the centre. Next, a ball image swings along its lower edge. Finally, the logo
 * and a second image slide left to sit side by side. The slide to the centre is stepped in
 * drawScene rather than advance, so its pace follows paints. One second after the swing ends, or
 * at once on a select press, the canvas switches to STATE_CONTINUE.
 */
package com.bridador.frwk.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.bridador.frwk.device.KeyInput;

public final class SplashScene extends Scene {

	private int screenWidth;

	private int screenHeight;

	private int logoY;

	private int ballFrame = 0;

	private int ballLoops = 0;

	private int ballDirection = 1;

	private Image logoImage = null;
	
	private Image ballImage = null;

	private Image blazonImage = null;

	private int logoX = 0;

	private int blazonX = 0;

	private boolean sliding = true;

	private boolean finished = false;

	private int logoPosX;
	
	private int logoPosY;
	
	private int groundY;
	
	private int gravity;
	
	private int bounceDamping;
	
	private int fallSpeed;
	
	private boolean movingRight;

/**
 * Shared by every instance; it is the bounce's horizontal step and half the step of the final
 * slide.
 */
public static byte speed= 4;

	boolean slideComplete=false;	

	boolean dropping=false;

	 int bounceCount;	

	GameCanvas owner = null;
	
	long startTime;
	
	boolean timerStarted = false;

	public SplashScene(final int screenWidth, final int screenHeight,
			GameCanvas owner) {

		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.owner = owner;
		
		try {
			logoImage = Image.createImage("/logo_s.png");
			ballImage = Image.createImage("/ball_s.png");
			blazonImage = Image.createImage("/blazon.png");
			// Starts the second image fully off screen to the right; for example, at 216 on a 176
			// px screen with a 40 px image.
			blazonX = screenWidth + blazonImage.getWidth();
		} catch (Exception e) {
		}

		logoX = (screenWidth / 2) - (logoImage.getWidth() / 2);
		logoY = (screenHeight / 2) - (logoImage.getHeight() / 2);
		logoPosX=10;	
		logoPosY=0;	
		// This is the largest top edge that keeps the whole logo on screen; bounce clamps to it.
		groundY=screenHeight-logoImage.getHeight();
			gravity = 5;		
			fallSpeed=0;
			// A damping of 1 only reverses fallSpeed at the ground, so bounces lose no speed.
			bounceDamping=1;
			movingRight=true;
	}

	/**
	 * Draws everything for the splash scene to the submitted graphics context.
	 * 
	 * @param g
	 *            the graphics context
	 */

	public void drawScene(Graphics g) 
	{
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
		if (sliding) 	

			{	
				// Needs exactly two bounces. Together, the two bounds hold only when the logo's
				// top is more than 4 px above the centred position, as happens while it rises
				// after the second bounce. It then snaps to the vertical centre, and bouncing
				// stops because advance calls bounce only while dropping is false.
				if (bounceCount==2 && logoPosY<((screenHeight - logoImage.getHeight())/2) + 4 && logoPosY<((screenHeight - logoImage.getHeight())/2) - 4) 
				{	
					dropping=true;	
					logoPosY=(screenHeight - logoImage.getHeight())/2;	
				}	
				if (dropping && slideComplete==false) 	
				{	
					// Moves one pixel per paint toward the centred x, so it lands on it exactly;
					// from 62 to a target of 50 takes 12 paints.
					if(logoPosX > ((screenWidth - logoImage.getWidth())/2))
					{
						logoPosX--;	
					}
					else
					{
						logoPosX++;
					}
					if (logoPosX==(screenWidth - logoImage.getWidth())/2) 	
					{	
							slideComplete=true;	
						sliding=false;	
					}	
				}	
	
				g.drawImage(logoImage, logoPosX, logoPosY, 0);	
			} 	
		else {
			if (finished == false) {	
				// Direction 1 draws the ball after the logo so it shows in front; direction -1
				// draws it first, so the logo covers it.
				if (ballDirection == 1) 
				{
						g.drawImage(logoImage, logoX, logoY, 0);
						// Frame f places the ball 2(f+1) px right of and above the logo's
						// lower-left corner, less 2 more px in y; frame 16 gives 34 px right and
						// 36 px up.
						g.drawImage(ballImage, logoX + (2 * (ballFrame + 1)), logoY	+ logoImage.getHeight() - (2 * (ballFrame + 1)) - 2, 0);
						g.drawImage(blazonImage, blazonX, screenHeight / 2 - blazonImage.getHeight() / 2, 0);
					}
				else if (ballDirection == -1) {
						g.drawImage(ballImage, logoX + (2 * (ballFrame + 1)), logoY	+ logoImage.getHeight() - (2 * (ballFrame + 1)) - 2, 0);
						g.drawImage(logoImage, logoX, logoY, 0);
						g.drawImage(blazonImage, blazonX, screenHeight / 2 - blazonImage.getHeight() / 2, 0);
					}
				} 
			else {
					g.drawImage(logoImage, logoX, logoY, 0);
					g.drawImage(ballImage, logoX + (2 * (ballFrame + 1)), logoY	+ logoImage.getHeight() - (2 * (ballFrame + 1)) - 2, 0);
					g.drawImage(blazonImage, blazonX, screenHeight / 2 - blazonImage.getHeight() / 2, 0);
				}
			}	
		
	}

	/**
	 * Updates the state for our splash screen.
	 */

	public void advance() 
	{
		// Each call does one step of the current phase. While sliding with dropping set, it does
		// nothing, because drawScene runs that slide.
		if (sliding && dropping==false) 	
		{	
			bounce();	
		}	
		else if (sliding == false && finished == false) 	
			{
				// The swing waits for the slide to the centre to end, as drawScene shows it only then.
				// ballLoops counts passes through frame 14 going up, so after two of them the next
				// call sets finished.
				if (ballLoops == 2) {
						finished = true;
						return;
					}

					if (ballFrame == 14 && ballDirection == 1) {
						ballLoops++;
					}

					if (ballDirection == 1) {
						ballFrame++;
					} else {
						ballFrame--;
					}

					// The frame turns only after passing the range (at 17 or -1), and the early
					// return keeps that overshoot frame for one paint.
					if (ballFrame > 16 && ballDirection == 1) {
						ballDirection = -1;
						return;
					}

					if (ballFrame < 0 && ballDirection == -1) {
						ballDirection = 1;
						return;
					}
				} 
				else if (finished == true)
					{

					// The logo starts moving only once blazonX is below screenWidth, so the second
					// image enters first. The logo's target centres the two widths together.
					if (logoX > ((screenWidth / 2)	- (((logoImage.getWidth() + blazonImage.getWidth()))) / 2)
							&& blazonX < screenWidth) 
					{
						// Steps of speed*2 (8 px), clamped so the last step stops on the target.
						logoX -= speed * 2;

						if (logoX <= ((screenWidth / 2) - (((logoImage.getWidth() + blazonImage.getWidth())) / 2)))
						{
							logoX = (screenWidth / 2) - (((logoImage.getWidth() + blazonImage.getWidth())) / 2);
						}
					}

					// The second image's target comes from a combined width that includes a 9 px
					// gap after the logo.
					if (blazonX > (logoImage.getWidth() + 9 + ((screenWidth / 2) - (((logoImage.getWidth() + blazonImage.getWidth() + 9)) / 2))))
					{

						blazonX -= speed * 2;

						if (blazonX <= ((logoImage.getWidth() + 9) + ((screenWidth / 2) - (((logoImage.getWidth() + blazonImage.getWidth() + 9)) / 2))))
						{
							blazonX = (logoImage.getWidth() + 9)+ ((screenWidth / 2) - (((logoImage.getWidth() + blazonImage.getWidth() + 9)) / 2));
							finished = true;
						}
					}
				}
		}

	/**
	 * One frame of gravity. fallSpeed grows by 5 and y moves by fallSpeed/8, so the first frame
	 * moves 0 px and the second moves 1 px (10/8). x moves 4 px per frame and turns at either
	 * screen edge.
	 */
	public void bounce() 
	{
		fallSpeed+=gravity;	
		if (logoPosX >= screenWidth-logoImage.getWidth() && movingRight) 	
		{	
			movingRight=false;	
		}	
		else if (logoPosX<=0 && movingRight==false) 	
		{	
			movingRight=true;	
		}	
		if (movingRight) 	
		{	
			logoPosX+=speed;	
		}	
		else 	
		{	
			logoPosX-=speed;	
		}	
		logoPosY+=fallSpeed/8;	
		if (logoPosY >= groundY) 	
		{	
			logoPosY=groundY;	
			fallSpeed*=-bounceDamping;	
			bounceCount++;	
		}	
	}
	
	final void paint(Graphics g) 
	{
		drawScene(g);
	}

	final void update() 
	{
		advance();	
		// A repaint is requested on every update, since the scene animates throughout.
		owner.repaintNeeded = true;	
		if (finished) 	
		{	
			// The timer starts on the first update after finished is set, so the one-second wait
			// runs alongside the final slide rather than after it.
			if (!timerStarted) 	
			{	
				startTime = System.currentTimeMillis();
				timerStarted = true;	
			}	
			long currentTime = System.currentTimeMillis();	
			if (timerStarted && currentTime - startTime >= 1000) 	
			{	
				// After this call, the canvas's currentScene is the menu, so this scene's update
				// is no longer called.
				owner.setState(GameCanvas.STATE_CONTINUE);	
			}	
		}

		if (KeyInput.select) {
			owner.setState(GameCanvas.STATE_CONTINUE);
			// Clearing leaves select false when the next scene first reads input.
			KeyInput.clearKeys();
		}
	}
}
