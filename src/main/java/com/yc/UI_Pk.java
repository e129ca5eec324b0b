/*
 * Shows a screen of four slots and a close button, and turns a touch or key into an action. Any
 * slot closes the screen and sends the player to the location stored in Village[1], and the close
 * area just closes it. Any other input sets nDrawClass to 8 and asks for a redraw. Frame positions
 * from Fin_getFrame, anchored on half the design size, place both the drawing and the hit areas.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Pk extends GameUI
{
	public UI_Pk(Games g)
	{
		super(g);
		disp=g.disp;
	}
	void drawUI(Graphics g, int ns)
	{
		drawRole(g, nDrawClass, 0);
	
		short[] np;
		// Frames 4 to 7 are the slot anchors, and doKey uses the same indices for its hit boxes.
		for(int i=0;i<4;i++){
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 4+i);
			disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 25, 0, null);
		}
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
				nDrawClass, 1);
		drawButton(g, MainDisp.decWidth - np[0], np[1], 4);
		
		game.bUpdate = 0;
	}
	
	void doKey(int nKey, int ns, int nPoint)
	{
		disp.clearPointer();
		
		disp.ClearPointerRect();
		if (nPoint != 0)
		{
			game.disp.playSound(53);
			int px,py;
			// nPoint packs x in the high 16 bits and y in the low 16, so (100 << 16) | 50 gives px
			// 100 and py 50.
			px = nPoint >> 16;
			py = nPoint & 0xffff;
			disp.clearPointer();
			short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 1);
			disp.setPointerRect(1, np[0]-140,np[1]-70, 140, 70, -7);
			nKey=disp.PointerArea(px, py);
			boolean hitSlot =false;
			// The slot boxes are 64 by 40, centred on each anchor, and they are only tested when
			// the close area missed.
			if(nKey==0){
				int[] pt = new int[4];
				for(int i=0;i<4;i++){
					 np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, 4+i);

					pt[0] = np[0]-32;
					pt[1] = np[1]-20;
					pt[2] = np[0]+32;
					pt[3] = np[1]+20;
					if(disp.isInRect(pt, px, py)){
						nKey=48;
						hitSlot =true;
					}
				}
			}
			if(hitSlot ==false){
				
				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 2);
				disp.setPointerRect(2, np[0]-20,np[1]-15, 40, 30, 50);
				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 3);
				disp.setPointerRect(3, np[0]-20,np[1]-15, 40, 30, 56);
				nKey=disp.PointerArea(px, py);
			}
		}
		
	
		switch (nKey)
		{
		case -7:
			ExitGameUI();
			break;
		case 48:
			ExitGameUI();
			game.gameshare.Transport(game.player.Village[1][0], game.player.Village[1][1], game.player.Village[1][2],
					game.player.Village[1][3]);
			
		// Case 48 has no break, so after the transport this branch also runs.
		default:
			nDrawClass = 8;
			game.bUpdate |= 1;
			break;
		}
	}
	
	
}
