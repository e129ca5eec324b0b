/*
 * Draws the character status screen and turns key and touch input into changes on it. Every
 * element sits at a frame position that disp.Fin_getFrame returns for the uiSTStatus layout.
 * drawUI reads the player's data and draws bars, stats, an item list and a scrolling description.
 * doKey first maps a touch to a key code through pointer rectangles and then acts on that code.
 * Both methods share nUILayer (0 chooses the role, 1 chooses an item), nSelDetailed (1 while a
 * training preview held in TempStatus is pending), nGoodsSelY and the scroll state
 * MoveStr/MoveTime.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Status extends GameUI
{
	/**
	 * Returns the decimal digit count for 0..9999 and 5 for anything larger; negative input gives
	 * 1. Callers shift text left by 8 px per digit to right-align it, so 250 gives 3 and a shift
	 * of 24 px.
	 */
	int CalNum(int Num) {
		if (Num < 10) {
			return 1;
		} else if (Num < 100) {
			return 2;
		} else if (Num < 1000) {
			return 3;
		} else if (Num < 10000) {
			return 4;
		} else {
			return 5;
		}
	}
	
	/**
	 * Vertical pixel offset of the description text, driven by MoveTime in drawUI and reset
	 * whenever the selected item or layer changes.
	 */
	short MoveStr = 0;
	short MoveTime = 0;
	
	/**
	 * Wrapped lines of the selected item's description, rebuilt on every frame while nUILayer is
	 * 1.
	 */
	String[] StatusInfo = {""};
	
	/**
	 * One entry per item slot, split on newlines from game data string 17 and indexed by
	 * nGoodsSelY, so it must hold at least four entries.
	 */
	protected String[] PointInfo;
	
	public UI_Status(Games g) {
		super(g);
		// disp must be set here, before the split on the next line reads strGameData from it.
		disp = g.disp;
		
		PointInfo = MainDisp.splitString(disp.strGameData[17], '\n');
	}
	
	@Override
	void drawUI(Graphics g, int ns) {
		short[] np;
		int indexFix = 0;
		int offy = 2;
		int dx = 55;
		int dxx = 58;
		int dx2 = 0;
		int dy2 = 33;
		int dx3 = 48;
		int dy3 = -5;
		int dx4 = 39;
		int dy4 = 12;
		int offy2 = 0;
		
		drawRole(g, nDrawClass, 0);
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 11);
		// Picks the portrait frame 20+indexFix: player 0 gives 21, player 1 gives 20, player 2
		// gives 52, and any other value leaves 20.
		switch(game.SelectPlayer) {
			case 0:
				indexFix = 1;
				break;
			case 1:
				indexFix = 0;
				break;
			case 2:
				indexFix = 32;
				break;
		}
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 20+indexFix, null);
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 2);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1]+offy2, 16, 0, null);
		drawAttribute(g, np[0]+dxx, np[1]+0, game.player.nShortData[25]+"", 10,16);//等级
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 3);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1]+offy2, 16, 1, null);
		disp.drawUI(g, disp.uiSTStatus, np[0]+dxx, np[1]+offy2, 12, game.SelectPlayer+1, null);
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 4);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1]+offy2, 1, 17, null);
		//血量
		int wxy = 147*game.player.nIntData[0]/game.player.nIntData[1];
		short clipHp[] = new short[]{(short)(np[0]+dx4),(short)(np[1]+dy4),(short)(np[0]+wxy+dx4),(short)(np[1]+12+dy4)};
		// The empty bar (frame 7) is drawn at full width first, then the fill frame is drawn over
		// it with the clip, so only the filled part shows.
		disp.drawUI(g, MainDisp.uiSTRole, np[0]+dx4, np[1]+dy4, 1, 7, null);
		disp.drawUI(g, MainDisp.uiSTRole, np[0]+dx4, np[1]+dy4, 1, 4, clipHp);
		
		// Writes the clamp back into the player data, so the text shows at most the maximum and
		// later frames start from the clamped value.
		if(game.player.nIntData[0]>game.player.nIntData[1]) game.player.nIntData[0]=game.player.nIntData[1];
		
		drawAttribute(g, np[0]+dx3, np[1]+dy3, game.player.nIntData[0]+"/"+game.player.nIntData[1], 6,10);
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 5);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1]+offy2, 1, 18, null);//魔法
		wxy = 147*game.player.nShortData[4]/game.player.nShortData[6];
		short clipMp[] = new short[]{(short)(np[0]+dx4),(short)(np[1]+dy4),(short)(np[0]+wxy+dx4),(short)(np[1]+12+dy4)};
		disp.drawUI(g, MainDisp.uiSTRole, np[0]+dx4, np[1]+dy4, 1, 7, null);
		disp.drawUI(g, MainDisp.uiSTRole, np[0]+dx4, np[1]+dy4, 1, 5, clipMp);
		if(game.player.nShortData[4]>game.player.nShortData[6]) game.player.nShortData[4]=game.player.nShortData[6];
		drawAttribute(g, np[0]+dx3, np[1]+dy3, game.player.nShortData[4]+"/"+game.player.nShortData[6], 6, 10);
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 6);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1]+offy2, 1, 19, null);//经验
		// Experience uses the same 147 px scaling, and its text is a whole percent: 30 of 120
		// gives 25%.
		wxy = 147*game.player.nLevelExp[0]/game.player.nLevelExp[1];
		short clipExp[] = new short[]{(short)(np[0]+dx4),(short)(np[1]+dy4),(short)(np[0]+wxy+dx4),(short)(np[1]+12+dy4)};
		disp.drawUI(g, MainDisp.uiSTRole, np[0]+dx4, np[1]+dy4, 1, 7, null);
		disp.drawUI(g, MainDisp.uiSTRole, np[0]+dx4, np[1]+dy4, 1, 6, clipExp);
		drawAttribute(g, np[0]+dx3, np[1]+dy3, game.player.nLevelExp[0]*100/game.player.nLevelExp[1] + "%", 6, 10);
		
		for(int i=0; i<4; i++) {
			np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 12+i);
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 30, null);//物品列表
		}
		if(nUILayer==1) {
			// Slot frames are 12 to 15, so nGoodsSelY must stay in 0..3.
			np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 12+nGoodsSelY);
			disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 31, null);//对选中的物品加框
		}
		
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 7);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 4, null);
		// With dx2 at 0 the number ends at the frame x. In preview mode a non-zero change is shown
		// as base, '%' and the size of the change in font 19 (gain) or 20 (loss), shifted two
		// extra digit widths. Strength 120 with +3 becomes "120%3", shifted (3+2)*8 = 40 px.
		if(nSelDetailed==0) {
			drawAttribute(g, np[0]+dx2-CalNum(game.player.nShortData[7])*8, np[1]+dy2, game.player.nShortData[7]+"", 10, 16);//力量
		} else if(nSelDetailed==1) {
			if(TempStatus[0]>0) {
				drawAttribute(g, np[0]+dx2-(CalNum(game.player.nShortData[7])+2)*8, np[1]+dy2, game.player.nShortData[7]+"%"+TempStatus[0], 19, 16);
			} else if(TempStatus[0]<0) {
				drawAttribute(g, np[0]+dx2-(CalNum(game.player.nShortData[7])+2)*8, np[1]+dy2, game.player.nShortData[7]+"%"+-TempStatus[0], 20, 16);
			} else {
				drawAttribute(g, np[0]+dx2-CalNum(game.player.nShortData[7])*8, np[1]+dy2, game.player.nShortData[7]+"", 10, 16);
			}
		}
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 8);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 5, null);
		if(nSelDetailed==0) {
			drawAttribute(g, np[0]+dx2-CalNum(game.player.nShortData[8])*8, np[1]+dy2, game.player.nShortData[8]+"", 10, 16);//敏捷
		} else if(nSelDetailed==1) {
			if(TempStatus[1]>0) {
				drawAttribute(g, np[0]+dx2-(CalNum(game.player.nShortData[8])+2)*8, np[1]+dy2, game.player.nShortData[8]+"%"+TempStatus[1], 19, 16);
			} else if(TempStatus[1]<0) {
				drawAttribute(g, np[0]+dx2-(CalNum(game.player.nShortData[8])+2)*8, np[1]+dy2, game.player.nShortData[8]+"%"+-TempStatus[1], 20, 16);
			} else {
				drawAttribute(g, np[0]+dx2-CalNum(game.player.nShortData[8])*8, np[1]+dy2, game.player.nShortData[8]+"", 10, 16);
			}
		}
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 9);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 6, null);
		if(nSelDetailed==0) {
			drawAttribute(g, np[0]+dx2-CalNum(game.player.nShortData[9])*8, np[1]+dy2, game.player.nShortData[9]+"", 10, 16);//体力
		} else if(nSelDetailed==1) {
			if(TempStatus[2]>0) {
				drawAttribute(g, np[0]+dx2-(CalNum(game.player.nShortData[9])+2)*8, np[1]+dy2, game.player.nShortData[9]+"%"+TempStatus[2], 19, 16);
			} else if(TempStatus[2]<0) {
				drawAttribute(g, np[0]+dx2-(CalNum(game.player.nShortData[9])+2)*8, np[1]+dy2, game.player.nShortData[9]+"%"+-TempStatus[2], 20, 16);
			} else {
				drawAttribute(g, np[0]+dx2-CalNum(game.player.nShortData[9])*8, np[1]+dy2, game.player.nShortData[9]+"", 10, 16);
			}
		}
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 10);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 7, null);
		if(nSelDetailed==0) {
			drawAttribute(g, np[0]+dx2-CalNum(game.player.nShortData[24])*8, np[1]+dy2, game.player.nShortData[24]+"", 10, 16);//智力
		} else if(nSelDetailed==1) {
			if(TempStatus[3]>0) {
				drawAttribute(g, np[0]+dx2-(CalNum(game.player.nShortData[24])+2)*8, np[1]+dy2, game.player.nShortData[24]+"%"+TempStatus[3], 19, 16);
			} else if(TempStatus[3]<0) {
				drawAttribute(g, np[0]+dx2-(CalNum(game.player.nShortData[24])+2)*8, np[1]+dy2, game.player.nShortData[24]+"%"+-TempStatus[3], 20, 16);
			} else {
				drawAttribute(g, np[0]+dx2-CalNum(game.player.nShortData[24])*8, np[1]+dy2, game.player.nShortData[24]+"", 10, 16);
			}
		}
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 16);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 8, null);
		drawAttribute(g, np[0]+dx, np[1]+offy, game.CalculationFormula(0, game.player)+"", 6,10);//攻击
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 17);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 9, null);
		drawAttribute(g, np[0]+dx, np[1]+offy, game.CalculationFormula(1, game.player)+"", 6,10);//防御
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 18);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 2, null);
		drawAttribute(g, np[0]+dx, np[1]+offy, game.player.nIntData[1]+"", 6,10);//血量
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 19);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 3, null);
		drawAttribute(g, np[0]+dx, np[1]+offy, game.player.nShortData[6]+"", 6,10);//魔法值
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 20);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 17, null);
		drawAttribute(g, np[0]+dx, np[1]+offy, game.CalculationFormula(6, game.player)+"%", 6, 10);//吸血
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 21);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 10, null);
		drawAttribute(g, np[0]+dx, np[1]+offy, game.CalculationFormula(2, game.player)+"%", 6, 10);//回血
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 22);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 11, null);
		drawAttribute(g, np[0]+dx, np[1]+offy, game.CalculationFormula(3, game.player)+"%", 6, 10);//回魔
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 23);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 24, null);
		drawAttribute(g, np[0]+dx, np[1]+offy, game.CalculationFormula(4, game.player)+"%", 6, 10);//伤害
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 24);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 15, null);
		drawAttribute(g, np[0]+dx, np[1]+offy, game.CalculationFormula(5, game.player)+"%", 6, 10);//抗性
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 25);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 18, null);
		drawAttribute(g, np[0]+dx, np[1]+offy, game.CalculationFormula(7, game.player)+"%", 6, 10);//暴击
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 26);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 29, null);
		drawAttribute(g, np[0]+dx, np[1]+offy, game.CalculationFormula(8, game.player)+"%", 6, 10);//幸运
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 59);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 9, 64, null);
		game.disp.drawString(g, np[0]+25, np[1]+2, game.player.nMoney+"", false, null, 14, 10);//金币
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 60);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 9, 66, null);
		game.disp.drawString(g, np[0]+25, np[1]+2, game.player.nDiamonds+"", false, null, 14, 10);//钻石
		
		int bx, by;
		np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 57);
		// Outside preview the two buttons show their prices: level*50 gold and level/10+2
		// diamonds, so level 23 shows 1150 and 4.
		if(nSelDetailed==0) {
			disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 2, null);
			disp.drawUI(g, MainDisp.uiSTRole, np[0]-60, np[1]-5, 9, 64, null);
			game.disp.drawString(g, np[0]-60+25, np[1]-5+2, game.player.nShortData[25]*50+"", false, null, 21, 8);
		} else if(nSelDetailed==1) {
			disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 8, null);
		}
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 58);
		if(nSelDetailed==0) {
			disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 3, null);
			disp.drawUI(g, MainDisp.uiSTRole, np[0]-60, np[1]-5, 9, 66, null);
			game.disp.drawString(g, np[0]-60+25, np[1]-5+2, game.player.nShortData[25]/10+2+"", false, null, 21, 8);
		} else if(nSelDetailed==1) {
			disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 9, null);
		}
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 12+nGoodsSelY);
		bx = 55+np[0];
		by = 15+np[1];
		if(bx!=-1&&by!=-1&&nUILayer==1) {
			// The selection marker wobbles 1, 2 or 3 px, changing every two steps of
			// nGameStatus[0].
			int ddx = (game.nGameStatus[0]/2)%3 + 1;
			disp.drawUI(g, MainDisp.uiSTRole, bx+ddx, by+ddx, 5, 2, null);
		}
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 27);
		short tpx = np[0], tpy = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 28);
		// Limits drawing to the description box between frames 27 and 28, inset by 2 px on the
		// sides and 3 px top and bottom.
		g.setClip(tpx+2,tpy+3,np[0]-tpx-4,np[1]-tpy-6);
		
		if(nUILayer==1) {
			// Wraps to the box width less 20 px. The loop bound is the box height in pixels, but
			// the break stops it at the last wrapped line.
			StatusInfo = disp.splitString(PointInfo[nGoodsSelY], np[0]-tpx-20, false, 0, true);
			int nLines = np[1] - tpy;
			// Starts the text so that two lines sit centred in the box; longer text scrolls upward
			// by MoveStr.
			int by2 = (np[1] - tpy - disp.nLineH*2)/2+2;
			for (int i = 0; i < nLines; i++) {
				if(i>=StatusInfo.length)break;
				
				MainDisp.drawDString(StatusInfo[i], tpx+10, tpy+by2-MoveStr, g, 0x542001, 0x542001, 20);
				by2 += disp.nLineH;//增加下一行的起始坐标
			}
			// Scrolls only when there are more than two lines and no preview is pending. MoveTime
			// rises 3 per frame and MoveStr moves 1 px per frame only while MoveTime is between
			// nLineH and 4*nLineH. With nLineH 20 that is a pause of six frames, then twenty
			// frames that move one full line, then MoveTime goes back to 0.
			if(StatusInfo.length>2&&nSelDetailed==0) {
				MoveTime += 3;
				if(MoveTime>disp.nLineH) {
					if(MoveTime<=disp.nLineH*4) {
						MoveStr += 1;
					} else {
						MoveTime = 0;
					}
				}
				// Once the text has scrolled past its last two lines, both counters return to 0
				// and the text restarts from the top.
				if(MoveStr>(StatusInfo.length-2)*disp.nLineH) {
					MoveTime = 0;
					MoveStr = 0;
				}
			}
		}
		
		//退出键
		np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 1);
		drawButton(g, MainDisp.decWidth-np[0], np[1], 4);
		
		// Drawing clears the redraw flag, and doKey sets it again after each input.
		game.bUpdate = 0;
	}
	
	@Override
	void doKey(int nKey, int ns, int nPoint) {
		int i;
		short[] np;
		// Touch is ignored while the status guide is active, so only key codes reach the switch.
		if(!game.player.StatusGuide){
			// While a preview is pending, only the two button areas (frames 57 and 58) respond, as
			// 156x80 rectangles centred on them that map to codes 49 and 51.
			if(nSelDetailed==1) {
				disp.ClearPointerRect();
				if(nPoint!=0) {
					game.disp.playSound(53);
					// nPoint packs x into the high 16 bits and y into the low 16 bits, so
					// (300<<16)|200 is the point (300, 200).
					int px = nPoint>>16;
					int py = nPoint&0xffff;		
					disp.clearPointer();
					np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 57);
					disp.setPointerRect(2, np[0]-78, np[1]-40, 156, 80, 49);
					np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 58);
					disp.setPointerRect(3, np[0]-78, np[1]-40, 156, 80, 51);
					
					nKey = disp.PointerArea(px, py);
				}
			} else {
				disp.ClearPointerRect();
				if(nPoint!=0) {
					game.disp.playSound(53);
					int px = nPoint>>16;
					int py = nPoint&0xffff;		
					disp.clearPointer();
					np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 1);
					// The exit area is 140x70, extending up and to the left from the frame-1
					// anchor, and maps to -7.
					disp.setPointerRect(1, np[0]-140, np[1]-70, 140, 70, -7);
						
					nKey = disp.PointerArea(px, py);
					
					PointBar(px, py);
					
					// Hit-tests the four item slots in a box 140 px wide, from 18 px above to 45
					// px below each slot anchor. Where boxes overlap, the last match wins.
					if(nUILayer!=0) {//只有点中某一栏时才切换选中项
						int nc = -1;
						for(i=0;i<4;i++) {
							np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 12+i);
							if(px <= np[0]+70&&px >= np[0]-70
									&&py <= np[1]+45 &&py >= np[1]-18) {
								nc = i;
							}
						}
						if(nc!=-1) {
							MoveStr = 0;
							MoveTime = 0;
							// Tapping the slot that is already selected acts as confirm (53). A
							// tap on another slot only moves the selection.
							if(nc==nGoodsSelY) {
								nKey = 53;
							}
							nGoodsSelY = (short)nc;
						} else {
							np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 57);
							disp.setPointerRect(2, np[0]-78, np[1]-40, 156, 80, 49);
							np = disp.Fin_getFrame(null, disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass, 58);
							disp.setPointerRect(3, np[0]-78, np[1]-40, 156, 80, 51);
							nKey = disp.PointerArea(px, py);
						}
					} else {
						// In role mode a large 800x390 area around the screen centre maps to -6,
						// which the switch treats as entering the item layer.
						disp.setPointerRect(2, MainDisp.decWidth/2-400, MainDisp.decHeight/2-150, 800, 390, -6);
						nKey = disp.PointerArea(px, py);
					}
				}
			}
		}
		
		switch(nKey)
		{
			case -6:
			case -5:
			case 53:
				// Confirm only moves from role mode into the item layer; in the item layer it just
				// clears the key.
				if(nUILayer==0) {
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 1;//选择物品
				}
				disp.clearKey();
				break;
			case -7:
				if(nUILayer==1) {
					// Back is blocked while a preview is pending, so the player must first accept
					// or cancel it with 49 or 51.
					if(nSelDetailed!=1) {
						MoveStr = 0;
						MoveTime = 0;
						nUILayer = 0;//选择角色
						nGoodsSelY = 0;
					}
					disp.clearKey();
					break;
				} else {
					MoveStr = 0;
					MoveTime = 0;
					game.inUI = false;
					// Returns early, which skips the nDrawClass reset and the redraw flag at the
					// end of the method.
					ExitGameUI();
					return;
				}
			case -4:
			case -3:
			case -2:
			case -1:
			case 50:
			case 52:
			case 54:
			case 56:
				if(nUILayer==0) {//角色操作
					// In role mode the left/right codes switch the shown role, the down codes
					// enter the item layer, and the up codes do nothing.
					if(nKey==-4||nKey==-3||nKey==52||nKey==54) { //方向切换
						InterfaceSwitch(nKey, nDrawClass);
					}	
					
					if(nKey==-2||nKey==56) {
						MoveStr = 0;
						MoveTime = 0;
						nUILayer = 1;//选择物品
					}
				} else {//物品栏操作
					MoveStr = 0;
					MoveTime = 0;
					// Moves the selection among the 4 item slots and resets the scroll so the new
					// description starts at the top.
					nGoodsSelY = (byte)MainDisp.runLRUD(nGoodsSelY, 4, nKey, 2);
				}
				disp.clearKey();
				break;
			case 49:
				// Code 49 starts gold training unless all four attributes already equal
				// checkMaxStatus(). DoBilling is called with false first and, only if that returns
				// true, again with true. ChangeStatus then fills the preview, and nSelDetailed = 1
				// makes drawUI show it.
				if(nSelDetailed==0)
				{
					if(game.player.nAddXiuLianStatusPoint[0]+game.player.nAddStatusPoint[0]==checkMaxStatus()
							&&game.player.nAddXiuLianStatusPoint[1]+game.player.nAddStatusPoint[1]==checkMaxStatus()
							&&game.player.nAddXiuLianStatusPoint[2]+game.player.nAddStatusPoint[2]==checkMaxStatus()
							&&game.player.nAddXiuLianStatusPoint[3]+game.player.nAddStatusPoint[3]==checkMaxStatus())
					{
						Dialog.getInstance(game).alert("当前所有属性已经修炼到最高", null, 2);
					}else
					{
						if(game.DoBilling(0,0,false,0))
						{
							game.DoBilling(0,0,true,0);
							ChangeStatus(0);
							nSelDetailed=1;
							disp.AutoSave();
						}else
						{
							Dialog.getInstance(game).alert("金钱不足", null, 2);
						}
					}					
				}else if(nSelDetailed==1)
				{
					// Accepting the preview adds each change to the base stat and to the
					// trained-point count that the maximum check reads. Each stamina point also
					// changes max HP by 10 and each intelligence point changes max MP by 10, so
					// stamina -2 lowers max HP by 20.
					game.player.nShortData[7] += TempStatus[0];
					game.player.nAddXiuLianStatusPoint[0] +=TempStatus[0];//力量
					game.player.nShortData[8] += TempStatus[1];
					game.player.nAddXiuLianStatusPoint[1] +=TempStatus[1];//敏捷
					game.player.nShortData[9] += TempStatus[2];
					game.player.nIntData[1] += TempStatus[2]*10;
					game.player.nAddXiuLianStatusPoint[2] +=TempStatus[2];//体力
					game.player.nShortData[24] += TempStatus[3];
					game.player.nShortData[6] += TempStatus[3]*10;
					game.player.nAddXiuLianStatusPoint[3] +=TempStatus[3];//智力
					nSelDetailed=0;
					disp.AutoSave();
				}
				disp.clearKey();
				break;
			case 51:
				// Code 51 starts the same training paid with diamonds. During a preview it drops
				// the TempStatus values without changing the player data.
				if(nSelDetailed==0)
				{
					if(game.player.nAddXiuLianStatusPoint[0]+game.player.nAddStatusPoint[0]==checkMaxStatus()
							&&game.player.nAddXiuLianStatusPoint[1]+game.player.nAddStatusPoint[1]==checkMaxStatus()
							&&game.player.nAddXiuLianStatusPoint[2]+game.player.nAddStatusPoint[2]==checkMaxStatus()
							&&game.player.nAddXiuLianStatusPoint[3]+game.player.nAddStatusPoint[3]==checkMaxStatus())
					{
						Dialog.getInstance(game).alert("当前所有属性已经修炼到最高", null, 2);
					}else
					{
						if(game.DoBilling(1,0,false,0))
						{
							game.DoBilling(1,0,true,0);
							ChangeStatus(1);
							nSelDetailed=1;
							disp.AutoSave();
						}else
						{
							Dialog.getInstance(game).alert("钻石不足", null, 2);
						}
					}					
				}
				else if(nSelDetailed==1)
				{
					nSelDetailed=0;
				}
				disp.clearKey();
				break;
			default:
				break;
		}
		// Resets nDrawClass and requests a redraw after every handled input except leaving the
		// screen.
		nDrawClass=0;
		game.bUpdate |= 1;
	}
}
