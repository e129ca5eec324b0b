/*
 * Runs the paid-offer screen: six offers drawn from the static name tables, a recharge reward
 * panel, and the grant methods that apply each purchase. doKey maps touches and keys to a row in
 * nGoodsSelY and passes that row's offer id to game.Fin_SMSSend. The payFor methods add diamonds,
 * experience, money, a discount flag or items, then save. Reward state is static and shared:
 * feesHasPaid is compared with the current milestone's target, and each claim advances
 * rewardsMileStone until all six are taken. initSmsInfo must fill the tables before drawUI reads
 * them.
 */
package com.yc;

import com.ycgame.thor5.GameActivity;

import sevn.android.api.lcdui.Graphics;

public class UI_SMS extends GameUI {
	public static int returnStatus = 0;
	/**
	 * Rows are indexed by the offer id passed to Fin_SMSSend, not by screen row, and
	 * getLinedSmsInfo replaces a row with its wrapped lines.
	 */
	static String smsInfo[][] = new String[10][5];     // by offer id, 0..9
	static String smsName[] = new String[8];
	static String smsSubTitle[] = new String[8];
	
	public static int feesHasPaid=0;
	/**
	 * Index 0 to 5 into strEachLevelOfReward, which stays at 5 once isRewardFullComplete is set.
	 */
	public static int rewardsMileStone=0;
	public static boolean isRewardFullComplete =false;
	/**
	 * For each milestone, [0] is the paid total needed and [1] the diamonds granted, both decimal
	 * strings parsed when used.
	 */
	static String strEachLevelOfReward[][]=new String[6][2];
	
	public UI_SMS(Games g)
	{
		super(g);
		disp = g.disp;
		int nh = getHeightOrWidth(nDrawClass, 2, nDrawClass, 3, true);
		nGoodsTotal = 5;
		nByteDataWH[2] = 50;
		// Visible rows are the list height less 8, divided by the 50-pixel row height and capped
		// at five, so nh 308 gives 300 / 50 = 6, capped to 5.
		nByteDataWH[1] = (byte) ((nh - 8) / nByteDataWH[2]);

		if (nByteDataWH[1] > nGoodsTotal)
			nByteDataWH[1] = (byte) nGoodsTotal;
		
		Sms.loadFeeHasPaid();		
	}
	
	void drawUI(Graphics g, int ns) {
		drawRole(g, nDrawClass, 0);
		short[] np;

		g.setColor(0x00ffffff);
		// Offer rows sit at frames 28 to 33, with the subtitle one font height below the name.
		for(int smsID = 0; smsID<6; smsID ++){
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 28 + smsID);
			g.drawString(smsName[smsID], np[0]+10, np[1], 0);
			g.drawString(smsSubTitle[smsID], np[0]+10, np[1]+MainDisp.font.getHeight(), 0);
		}

		if(isRewardFullComplete == false){
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, pointRechargeReward);
			disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 28, 1, null);
			// The three text lines start half a font height above the anchor's y.
			int heightFix = np[1]-MainDisp.font.getHeight()/2;
			g.drawString(strEachLevelOfReward[rewardsMileStone][1]+"钻石", np[0]+80, heightFix, 0);
			g.drawString("充值目标 "+strEachLevelOfReward[rewardsMileStone][0]+"元", np[0]+80, heightFix+MainDisp.font.getHeight(), 0);
			g.drawString("进度 "+feesHasPaid+"/"+strEachLevelOfReward[rewardsMileStone][0], np[0]+80, heightFix+MainDisp.font.getHeight()*2, 0);
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, pointClaimReward);
			// The claim button shows one image while the target is unmet and another once
			// feesHasPaid reaches it.
			if(isFeePaidEnough()==false)
				disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 28, 2, null);
			else
				disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 25, 9, null);
		}else{
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, pointRechargeReward);
			g.drawString("您已领取所有的充值奖励!", MainDisp.decWidth / 4-MainDisp.font.stringWidth("您已领取所有的充值奖励!")/2, np[1], 0);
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
			int px,py;
			px = nPoint >> 16;
			py = nPoint & 0xffff;
			disp.clearPointer();
			short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 1);
			disp.setPointerRect(1, np[0]-140,np[1]-70, 140, 70, -7);
			nKey=disp.PointerArea(px, py);
			
			// Offer hit boxes are 140 by 60, centred on frames 22 to 27, and a hit selects that
			// row and becomes key 53, overriding the close result.
			for(int i=0;i<6;i++){
				 np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, i+22);
				 if(np[0]-70<px && px<np[0]+70
						 && np[1]-30<py && py<np[1]+30){
					 nKey=53;
					 nGoodsSelY = (short)i;
				 }
			}
			
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, pointClaimReward);
			// The claim area accepts a touch only when the target is met and milestones remain;
			// otherwise the touch keeps its earlier key.
			if(isFeePaidEnough()&&isRewardFullComplete==false
					&& np[0]-40<px&&px<np[0]+40
					&&np[1]-20<py&&py<np[1]+20){
				nKey=48; 
			}
		}
		
		switch (nKey)
		{
		case 48:
			// For example, at milestone 5 with feesHasPaid 100 a claim adds 3000 diamonds, the
			// index goes to 6 and is pulled back to 5, and the panel switches to the all-claimed
			// message.
			disp.game.player.nDiamonds+=Integer.parseInt(strEachLevelOfReward[rewardsMileStone][1]);
			rewardsMileStone++;
			if(rewardsMileStone>5){
				rewardsMileStone =5;
				isRewardFullComplete=true;
			}
			//保存rewardsMilestoneProgress
			// The new milestone is saved before the paid amount.
			new RMSMg(game).saveSetting();
			
			Sms.saveFeeHasPaid();
			
			break;
		case -7:
			ExitGameUI();
			return;
		case -6:
		case -5:
		case 53:
			// Rows map to offer ids as 0→3, 1→4, 2→7, 3→2, 4→8 and 5→9, and only row 5 passes 1 as
			// the last argument.
			switch (nGoodsSelY)
		    {
			case 0:
				// The first offer is refused from MaxLevel on. Only exactly MaxLevel shows the
				// message, and above it nothing happens.
				if(game.player.nShortData[25]<game.player.MaxLevel){
					game.Fin_SMSSend(3, "", 1, -1);
				}else{
					if(game.player.nShortData[25]==game.player.MaxLevel){
						Dialog.getInstance(game).alert("等级已经最高", null, 2);
					}
				}
				break;
			case 1:
				// 99999999 is the same cap that payForGold clamps money to.
				if(game.player.nMoney>=99999999){
					Dialog.getInstance(game).alert("您的金币已经过多，无法购买。", null, 2);
				}else{	
					game.Fin_SMSSend(4, "", 1, -1);
				}
				break;
			case 2:
				// payForHalfPrice sets nSMSEver[0] to 1, so the discount card can be bought once.
				if(disp.nSMSEver[0]==1){
					Dialog.getInstance(game).alert("已经购买打折卡", null, 2);
				}else{
					game.Fin_SMSSend(7, "", 1, -1);
				}
				break;
			case 3:
				game.Fin_SMSSend(2, "", 1, -1);
				break;
			case 4:
				game.Fin_SMSSend(8, "", 1, -1);
				break;
			case 5: 
				game.Fin_SMSSend(9, "", 1, 1);
				break;
		    }
			disp.clearKey();
			break;
		case -4:
		case -3:
		case -2:
		case -1:
		case 50:
		case 52:
		case 54:
		case 56:
			// The negative codes and the digit keys 2, 4, 6 and 8 move the selection through
			// MainDisp.runLRUD.
			nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, 5, nKey, 6);
			disp.clearKey();
			break;
		}
		// Every path except close, which returns above, redraws this screen as class 9.
		nDrawClass = 9;
		game.bUpdate |= 1;
		
		
	}
	
	/**
	 * Frame indices of the reward panel and of its claim button.
	 */
	private final int pointRechargeReward = 36;
	private final int pointClaimReward = 37;
	
	public void payForDiamond(){
		
		disp.game.player.nDiamonds+=100;
		
		// savePay then loadPay store the purchase flags and read them back before the game data is
		// saved.
		GameActivity.savePay();
	    GameActivity.loadPay();
	    
	    new RMSMg(game).saveSetting();
		
		disp.AutoSave();
	}
	
	public void payForLevel(){
		GameActivity.isPayForLevel = true;
		GameActivity.savePay();
	    GameActivity.loadPay();
	    for(int j=0;j<5;j ++){
	    	// The gap between the two nLevelExp entries is read again on each of the five passes,
	    	// after the previous addExp.
	    	disp.game.player.addExp(disp.game.player.nLevelExp[1] - disp.game.player.nLevelExp[0],true);
	    }
	    disp.AutoSave();
	}
	
	public void payForGold()
	{
		GameActivity.isPayForGold = true;
		GameActivity.savePay();
	    GameActivity.loadPay();
	    
		game.player.nMoney += 30000;
		// The money titles 5 to 9 are checked before the cap, so for 99990000 + 30000 they see
		// 100020000, and only then does nMoney become 99999999.
		game.CheckTitleLevel(5, true);
		game.CheckTitleLevel(6, true);
		game.CheckTitleLevel(7, true);
		game.CheckTitleLevel(8, true);
		game.CheckTitleLevel(9, true);
		if (game.player.nMoney > 99999999)
			game.player.nMoney = 99999999;
		disp.AutoSave();
	}
	
	public void payForHalfPrice()
	{
		GameActivity.isPayForHalfPrice = true;
		GameActivity.savePay();
	    GameActivity.loadPay();

		disp.nSMSEver[0] = 1;
		new RMSMg(game).saveSetting();
		disp.AutoSave();
	}
	
	
	public void payForRMBSet()
	{
		// 按所选角色决定礼包物品的起始编号
		int tempgoods = 0;
		switch(game.SelectPlayer){
		case 0:
			tempgoods = 294;
			break;
		case 1:
			tempgoods = 298;
			break;
		case 2:
			tempgoods = 290;
			break;
		}
		for(int i=0 ; i<4 ; i ++){
			// Each of the four consecutive items goes to the inventory, and one that addObj
			// refuses becomes a record {id, x, y, 0, 1} in downGoods, placed at the player's grid
			// cell plus nGoodsXY[0] as converted by gridToPos.
			if (!game.player.addObj(tempgoods + i, 0, 1, true)){
				//包满了，就把东西装在掉落物品账单里面
		        short[] C_Goods = new short[5];
		        short[] C_nTempShort = new short[2];
				int px = game.player.nByteData[0] + game.gamesData.nGoodsXY[0][0];
				int py = game.player.nByteData[1] + game.gamesData.nGoodsXY[0][1];
				 C_Goods[0] = (short)(tempgoods + i);
			     C_Goods[3] = 0;
			     C_Goods[4] = 1;
			     game.gridToPos(px, py, C_nTempShort);
		         C_Goods[1] = C_nTempShort[0];
		         C_Goods[2] = C_nTempShort[1];
		         game.gamesData.downGoods.addElement(C_Goods);
			}
		}
		disp.AutoSave();
	}
	
	public void payForBestWeapon(){
		for (int i = 0; i < 3; i++){
			// Items 96 to 98 use the same fallback to downGoods as payForRMBSet.
			if (!game.player.addObj(96 + i, 0, 1, true)){
				short[] C_Goods = new short[5];
		        short[] C_nTempShort = new short[2];
				
				int px = game.player.nByteData[0] + game.gamesData.nGoodsXY[0][0];
				int py = game.player.nByteData[1] + game.gamesData.nGoodsXY[0][1];
				 C_Goods[0] = (short)(96 + i);
			     C_Goods[3] = 0;
			     C_Goods[4] = 1;
			     game.gridToPos(px, py, C_nTempShort);
		         C_Goods[1] = C_nTempShort[0];
		         C_Goods[2] = C_nTempShort[1];
		         game.gamesData.downGoods.addElement(C_Goods);
			}
		}
		disp.AutoSave();
	}
	
	public void payForBestArmor(){
		// 按所选角色决定套装物品的起始编号
		int classIndex=0;
		switch(game.SelectPlayer){
		case 0:
			classIndex=359;
			break;
		case 1:
			classIndex=351;
			break;
		case 2:
			classIndex=355;
			break;
		}
		// Four consecutive items from the class start, falling back to downGoods as above.
		for(int i = 0; i < 4; i ++){
			if (!game.player.addObj(classIndex + i, 0, 1, true)){
				short[] C_Goods = new short[5];
				short[] C_nTempShort = new short[2];

				int px = game.player.nByteData[0] + game.gamesData.nGoodsXY[0][0];
				int py = game.player.nByteData[1] + game.gamesData.nGoodsXY[0][1];
				C_Goods[0] = (short) (classIndex + i);
				C_Goods[3] = 0;
				C_Goods[4] = 1;
				game.gridToPos(px, py, C_nTempShort);
				C_Goods[1] = C_nTempShort[0];
				C_Goods[2] = C_nTempShort[1];
				game.gamesData.downGoods.addElement(C_Goods);
			}
		}
		disp.AutoSave();
	}
	
    private String[]  getLinedSmsInfo(int id){
    	// Wraps the text at width 220 and stores the lines back, so later getSmsInfo calls for
    	// this id return only the first line.
    	smsInfo[id] = disp.splitString(smsInfo[id][0],220,false,0,true);
    	return smsInfo[id];
    }
    public static String getSmsInfo(int id){
    	return smsInfo[id][0];
    }
    public static void initSmsInfo(){
    	smsInfo[3][0] = "立即激活双倍经验,加速您的人物成长，";
        smsInfo[4][0] = "获得兑换3万金币，首次点播赠送双倍金钱功能（怪物掉落），让你获取金钱更轻松，";
        smsInfo[7][0] = "立即获得打折卡，让你半价购买装备，附魔，药水，精炼石，";
        smsInfo[2][0] = "立即获得100钻石币，轻松强化合成修炼，神装人物等你来，";
        smsInfo[0][0] = "美女公主已经出现，更多惊险的挑战即将到来，立即开启游戏所有关卡！！";
        smsInfo[6][0] = "立即获得开锁技能，开启所有高级宝箱锁，";
        smsInfo[1][0] = "角色死亡后原地复活，短时间无敌，赠送3次免费复活，一万金钱，";
        smsInfo[5][0] = "立即与契约武器定下誓言，解除所有契约武器的封印，各种地图武器等你来拿，";
        
        smsName[0] = "双倍经验";
        smsName[1] = "金钱礼包";
        smsName[2] = "惊喜打折";
        smsName[3] = "钻石礼包";
        smsName[4] = "传说武器";
        smsName[5] = "传说防具";
        
        smsSubTitle[0] = "加速人物升级";
        smsSubTitle[1] = "获得大量金钱";
        smsSubTitle[2] = "半价购买道具";
        smsSubTitle[3] = "兑换100钻石";
        smsSubTitle[4] = "获得传说武器";
        smsSubTitle[5] = "获得传说防具"; 
        
        strEachLevelOfReward[0][0]="2";
        strEachLevelOfReward[1][0]="4";
        strEachLevelOfReward[2][0]="8";
        strEachLevelOfReward[3][0]="16";
        strEachLevelOfReward[4][0]="30";
        strEachLevelOfReward[5][0]="100";
        
        strEachLevelOfReward[0][1]="50";
        strEachLevelOfReward[1][1]="100";
        strEachLevelOfReward[2][1]="200";
        strEachLevelOfReward[3][1]="400";
        strEachLevelOfReward[4][1]="800";
        strEachLevelOfReward[5][1]="3000";
    }
    private boolean isFeePaidEnough(){
    	// The target string is parsed on every call, so at milestone 2 (target 8) a feesHasPaid of
    	// 8 is enough and 7 is not.
    	return feesHasPaid >= Integer.parseInt(strEachLevelOfReward[rewardsMileStone][0]);
    }
}
