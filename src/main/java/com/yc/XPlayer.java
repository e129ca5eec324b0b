/*
 * Holds the player character's state and the actions on it: inventory and currencies, experience
 * and levels, death and revival, touch and key input, movement, and the on-screen HUD. Touch
 * positions are turned into key codes by getSkillPoint, isInUI, doFireAndSkill and getMoveKey, and
 * doKey's switch consumes those codes to move, attack, cast skills or open screens. Skill slots
 * are kept in three parallel structures: nShortcut holds a skill index per slot, SkillTimer holds
 * that slot's cooldown, and nSkill[...][4] versus nSkill[...][2] marks whether the skill is ready.
 * addObj and addWord push pickup messages into nGoodsWord, and drawUI reads that queue each frame.
 * isInUI stores the button corners in the static npTemp, which drawUI uses to outline touch areas
 * when debugging.
 */
package com.yc;

import android.graphics.Point;
import android.widget.Toast;

import com.ycgame.thor5.GameActivity;
import com.ycgame.thor5.GameThread;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

public class XPlayer extends XObj
{      
	/**
	 * Holds one 13-short record per furnishing item; addObj appends and removes these records.
	 */
	protected Vector nGoods;                    // 物品存储
	protected Vector nWareHouse;                // 仓库
	/**
	 * Declared final and used as the inner length of nFurnishment, so it also fixes the width of
	 * that table.
	 */
	protected final byte nGoodsNum = 13;        // 每行物品数
	protected short[][] nGoodsOff;              // 物品偏移数据
	protected short nGoodsOffset;               // 装备道具偏移
	protected short nGoodsOffset2;
	/**
	 * Rows indexed by item ID; each row holds ID, kind (1 consumable, 2 equipment), count, sprite
	 * frame and a table-specific value. Consumables use the row equal to their ID, and equipment
	 * uses row nGoodsOffset + ID.
	 */
	protected short[][] nArrayGoods;            // 物品装备数据
	/**
	 * Uses the same five-column row layout as nArrayGoods, with kind 3 and the pet's aptitude
	 * value in column 4.
	 */
	protected short[][] nPetGoods;              // 物品宠物数据
 
	protected short[][] nFurnishment = new short[8][nGoodsNum]; // 摆设数据
	protected short nBaoshiOffset = 8;          // 宝石偏移量 
	protected short nFMOffset = 35;             // 符魔偏移量
	protected short HadBaoShiNum;               // 背包现有宝石数量
	protected short HadJuanZhouNum;             // 背包现有技能卷轴数量
	protected short HadJingLianNum;             // 背包现有精炼材料数量
	protected short[][] BaoShi;                 // 宝石数据
	protected short[][] JuanZhou;               // 技能卷轴数据
	protected short[][] JingLian;               // 精炼材料数据
	protected short nCurrentTotal = 0;          // 装备总数  
	protected short[] nAddStatusPoint = new short[4];          // 加点偏移
	protected short[] nAddXiuLianStatusPoint = new short[4];   // 修炼加点偏移
	protected short[] nAddPetStatusPoint = new short[4];       // 宠物加点偏移
	protected short nStatusPoint;               // 剩余点
	protected short nPetStatusPoint;            // 宠物剩余点
	protected short nSkillValue;                // 剩余技能点  
	/**
	 * Has six slots and is rebuilt by reset and superReset. Each slot holds an index into nSkill,
	 * or -1 when empty. Slots 0 to 3 are fired by keys 49, 51, 55 and 57, and slot 4 by key 42.
	 */
	protected byte[] nShortcut;                 // 技能快捷栏
		
	/**
	 * Adds experience and then levels up as many times as the total allows. A gain with sms false
	 * is doubled when GameActivity.isPayForLevel is set; a gain with sms true is never doubled.
	 */
	public void addExp(int nv, boolean sms) {                   //增加经验
		if (!sms) {
			if (GameActivity.isPayForLevel==true) {
				nLevelExp[0] += nv*2;                       //经验加倍
			}
			else {
				nLevelExp[0] += nv;
			}
		}else {
			nLevelExp[0] += nv;                     
		}
		
		// This is a loop rather than a single check, so one large gain can raise several levels.
		// The leftover is carried into each next threshold.
		while (nLevelExp[0] >= nLevelExp[1]) {
			// nShortData[25] holds the current level, as drawUI displays it. Once it reaches
			// MaxLevel (99), the experience is zeroed and the loop ends, so no further progress
			// builds up.
			if (nShortData[25] < game.player.MaxLevel) {          	
				nLevelExp[0] -= nLevelExp[1];
				// The threshold grows by level squared plus 100, using the level before setLevel
				// raises it. Example: at level 1 with 150 of 100, the carry is 50 and the next
				// threshold is 100 + 1 + 100 = 201.
				nLevelExp[1] += (nShortData[25] * nShortData[25] + 100);
				setLevel(nShortData[25] + 1, 1, 1, true);   
				// The byte is reset from the frame count of the player's object animation after
				// each level-up.
				nByteData[47] = (byte) game.disp.nObjPos[game.nObjItem[0][1]][1].length;
            	// Each level gained grants one skill point; drawUI blinks an icon while
            	// nSkillValue is above zero.
            	game.player.nSkillValue++; 
            	addWord(game.StrWords[99] + nShortData[25] + game.StrWords[100]);
			} else {
				nLevelExp[0] = 0;
				break;
			}
		}
	}
	
	/**
	 * Raises the combine level by at most one step per call, even when the gain covers several
	 * thresholds.
	 */
	public void addCombineExp(int nv) {                         
		nCombineLevelExp[0] += nv;
		if (nCombineLevelExp[0] >= nCombineLevelExp[1]) {
			if (game.CombineLevel < game.player.MaxCombineLevel) {
				game.CombineLevel += 1;
				// Below the cap, the surplus carries over and the threshold grows by 100 times the
				// new level. Example: need 50 at level 1, gain 60 gives level 2, carry 10 and need
				// 50 + 200 = 250.
				if (game.CombineLevel != game.player.MaxCombineLevel) {
					nCombineLevelExp[0] -= nCombineLevelExp[1];
					nCombineLevelExp[1] += game.CombineLevel * 100;
				} else {					
					// Reaching the cap pins the experience to the threshold, so the bar stays
					// full.
					nCombineLevelExp[0] = nCombineLevelExp[1];
				}
			} else {					
				nCombineLevelExp[0] = nCombineLevelExp[1];
			}
			
		}
	}          	
	/**
	 * Holds the current experience at index 0 and the threshold at index 1. addExp, dead and the
	 * HUD bar (134 * [0] / [1]) all read these values.
	 */
	protected int[] nLevelExp = {0, 100};       // 升级经验
	/**
	 * Uses the same current/threshold layout for the combine level, capped at MaxCombineLevel.
	 */
	protected int[] nCombineLevelExp = {0 , 50};  
	/**
	 * Stores alternating entries: a message String, then an int[2] holding that line's y position
	 * and its colour.
	 */
	protected Vector nGoodsWord;                // 获得物品文字 
	protected short Combo ;                     // 连击值
	protected byte ComboTime =0;               // 连击时间 
	/**
	 * Holds one cooldown count per shortcut slot, set when a skill is cast. doKey marks the slot's
	 * skill ready once its count is 0.
	 */
	protected int[] SkillTimer = new int[6];    // 技能冷却时间
	protected short AutoSaveTime=0;            // 游戏时间自动保存
		
	
	protected int nMoney;                       // 金钱
	public int nDiamonds = 100;                 // 钻石 
	protected int nSoul;                        // 英魂
	
	protected short[]SkillValue=new short[5];   // 技能点	

	protected byte nRoleType;                   // 职业类型

	protected byte nLatestVillage;              // 上一个村庄ID 
	
	public byte P_yaogan_id=-1;					// 移动摇杆触控ID
	public byte P_fire_id=-1;					// 攻击按钮触控ID
	public byte P_other_id=-1;					// 其他按钮触控ID
	public byte P_Drag_Speed_X = 0;
	public byte P_Drag_Speed_Y = 0;
	public byte P_Drag_Dir_X = 0;
	public byte P_Drag_Dir_Y = 0;
	

	/**
	 * Holds six values for the opponent's HP bar; reset and superReset replace it with a fresh
	 * zeroed array.
	 */
	protected int[] enemyUI = new int[6];       // 对战时敌方血槽数据  
	protected byte nHurtUi = 0;                 // 被攻击显示时间
	protected short hurtBossTime=600;            // BOSS HP数据画时(帧)
	protected byte  hurtEnemyTime=50;           // 敌方HP数据画时(帧)
	protected byte nAutoDir;                    // 自动更换方向
	
	protected boolean nDraw = false;
	protected boolean nDrawUI = false;          // 是否隐藏界面
	protected final short MaxLevel = 99;        // 最高等级
	protected final short MaxCombineLevel = 10; // 合成最高等级
	/**
	 * Each row is passed as the four arguments of gameshare.Transport (map, x, y, direction).
	 * setVillage matches column 0 against a map ID and writes 1 into column 3.
	 */
	protected byte[][] Village = {{3, 3, 14, 1}, {112, 7, 14, 1}}; // 村庄数据
	/**
	 * This field is reused by drawUI to hold the joystick frame position returned by
	 * Fin_getFrame_Auto.
	 */
	short[] np = new short[2];
	/**
	 * Caches g.disp from the constructor so that the other methods reach the display without going
	 * through game.
	 */
	private MainDisp disp;
	protected short nGoodsTotal;
	protected String drawBossName;
	protected String drawName;
	protected boolean nActSwit;
	XObj obj;
	protected byte CollCount;                   // 采集数量
	protected byte CollRandom;
	protected short CollRange;                  // 采集范围
	
	/**
	 * Creates the three vectors and caches the display before init(true) runs, so the object is
	 * fully set up by the time init runs.
	 */
	public XPlayer(Games g) {           
		super(g);	
		nGoods = new Vector();
		nWareHouse = new Vector();
		nGoodsWord = new Vector();
		
		nStatusPoint = 0;
		
		nSkillValue = 0;        
		nAutoDir = -1;
						
		disp = g.disp;
		// Set to 32000 once at construction; no method in this class changes it.
		nGoodsTotal = 32000; 	
		init(true);   
	}
	
	@Override
	void reset() {
		// Clears only column 1 of every nSkill row, leaving the other skill columns as they are.
		for (int i=0; i<game.player.nSkill.length; i++) {       // 技能数据清零
			game.player.nSkill[i][1] = 0;
		}
		for (int j=0; j<nEspecial.length; j++) {                // 状态数据清零
			nEspecial[j] = 0;
		}

		nShortData[12] = 0;
		nShortData[23] = 0;
				
		// Replaces the shortcut and enemy-HP arrays with new zero-filled arrays before the slots
		// are set below.
		nShortcut = new byte[6];                
		enemyUI = new int[6];
		nByteData[13] = 1;
		// Puts the character at level 1 as the currently selected class (game.SelectPlayer).
		setLevel(1, game.SelectPlayer, 0, false);
		
		nCurrentTotal = 0;
								
		// The two starting slots point at the first two skills of the selected class block. For
		// class s, the slots are s * PlayerSkillNum and s * PlayerSkillNum + 1.
		nShortcut[0] = (byte) (game.PlayerSkillNum * game.SelectPlayer + 0);  //技能1位置
		nShortcut[1] = (byte)(game.PlayerSkillNum * game.SelectPlayer + 1);   // 技能2位置
		nShortcut[2] = -1;                                                    // 技能3位置
		nShortcut[3] = -1;                                                    // 技能4位置
		nShortcut[4] = -1;                                                    //VP技能位置
		nShortcut[5] = -1;
		
		nLatestVillage = 0; 
				
		nLevelExp[0] = 0;                                      // 经验清零
		nLevelExp[1] = 100;                                    // 所需经验
		nCombineLevelExp[0] = 0;                                      // 经验清零
		nCombineLevelExp[1] = 50;                                     // 所需经验

		// Grants 10 each of consumables 0 and 4 through the consumable branch of addObj, with view
		// false so no pickup message is queued.
		addObj(0, 6, 10, false);                               //  加药水10瓶
		addObj(4, 6, 10, false);
	}
	
	/**
	 * Rebuilds the character at level 40 as class 2, with slots 0 to 3 bound to skills 4 to 7.
	 * Unlike reset, it does not clear the skill levels or nEspecial.
	 */
	void superReset() {                                        // 超级重生
				
		nShortcut = new byte[6];                
		enemyUI = new int[6];
		nByteData[13] = 1;
		setLevel(40, 2, 0, false);
			
		nShortData[12] = 0;
		
		nCurrentTotal = 0;
								
		nShortcut[0] = 4;                                       //技能1位置
		nShortcut[1] = 5;                                       //  技能2位置
		nShortcut[2] = 6;                                       //  技能3位置
		nShortcut[3] = 7;                                       //  技能4位置
		nShortcut[4] = -1;                                      //VP技能位置
		nShortcut[5] = -1;
		
		nLatestVillage = 0; 		
				
		nLevelExp[0] = 0;                                      
		// The threshold is set to 10,000,000, so addExp effectively never levels up from this
		// state.
		nLevelExp[1] = 10000000;                                  
		nCombineLevelExp[0] = 0;                                      
		nCombineLevelExp[1] = 50;                            

		// Only consumable 0 is granted here, 10 of them, with no message.
		addObj(0, 6, 10, false);                                            
	}
	
	/**
	 * Scans Village for the row whose map matches nMap, unlocks it and records its index in
	 * nLatestVillage. An unknown map changes nothing.
	 */
	void setVillage(int nMap) {                                    //开启村庄
		for (int i = 0; i < Village.length; i++) {
			if (nMap == Village[i][0]) {
				Village[i][3] = 1;
				nLatestVillage = (byte) i;
				break;
			}
		}
	}
	
	/**
	 * Called when the player dies. It first clears the skill prompt, the per-button skill flags
	 * and the screen flags, then picks one of three outcomes depending on the GameActivity flags
	 * and the revive count.
	 */
	@Override
	void destroy() {                                             // 处理主角死亡
		
		game.ScreenCenter = true;
		disp.GrayScreen = false;
        game.SkillButtonTime =0;//QTE技能击打时间
        game.lastButton= 0;//技能释放节点时哪个按钮
        game.QTEButton =0;//QTE派发种子技能时哪个按钮
        game.SkillNum=null;
        disp.QTEButton1=false;
        disp.QTEButton2=false;
        disp.QTEButton3=false;
        hitwudi=false;
        hitFukong=false;
        game.bufferMap.cntBlackScreen2=false;
        
	    // Without the isPayForGame flag, an alert is shown and the player is revived in place with
	    // restartWithoutMoney.
	    if (!GameActivity.isPayForGame) {   
		    Dialog.getInstance(game).alert("\u4e0d\u5f53\u5fc3\u6302\u4e86\uff1f\u73b0\u5728\u8bd5\u73a9\u5927\u4f18\u60e0\uff0c\u514d\u8d39\u9001\u4f60\u539f\u5730\u590d\u6d3b\u3002", null, 2);
		    restartWithoutMoney();
	    } else {
	        // With the flag set and disp.revive above zero, the player is asked whether to spend
	        // one revive. Yes decrements the count and revives in place; no falls through to
	        // dead().
	        if (disp.revive > 0) {
	            if (Dialog.getInstance(game).ask("\u60a8\u8fd8\u6709" + disp.revive + "\u6b21\u539f\u5730\u590d\u6d3b\u7684\u673a\u4f1a\uff0c\u662f\u5426\u4f7f\u7528\uff1f", 0)) {
	            	disp.revive--;
	                restartWithoutMoney();
	            } else {          	
	            	dead();
	            }
	        } else {
	        	// With no revives left, the only action taken is the Fin_SMSSend call. This method
	        	// neither revives nor calls dead() in that case.
	        	game.Fin_SMSSend(1, "", 1, -1);
	        }
	    }    
	}
	
	/**
	 * Revives in place like restartWithoutMoney, and also adds two revives and 10000 money. Money
	 * is capped at 99,999,999, the same cap that addObj uses.
	 */
	public void restart() {                                   // 原地复活
	
		disp.GrayScreen = false;
		// Restores the facing and direction from nByteData[9] and nByteData[11] with action 0.
		setAction(nByteData[9], nByteData[11], 0, false);
		game.ScreenCenter = false;
		
		// Sets 200 frames of invulnerability after reviving.
		game.player.unHitTime=200;
        disp.revive += 2;
        game.player.nMoney=game.player.nMoney+10000;
        if(game.player.nMoney>99999999) {
        	game.player.nMoney=99999999;
        }
        // Saves settings and triggers an autosave right away, so the added revives and money are
        // kept.
        new RMSMg(game).saveSetting();
        disp.AutoSave();
        
		// Clears the queued damage numbers so that no damage from before death is still shown.
		nHurtNum.removeAllElements();                           // 清空记录的掉血数据    
		
		// Zeroes nEspecial indices 8 to 13 only; indices below 8 keep their values.
		for (int i = 0; i < 6; i++) {                           // 清除输出状态
			nEspecial[i + 8] = 0;
		}
		
		nByteData[43] = 0;                                      // 清除疲劳数据

		nByteData[75] = nByteData[31];                          // 重置物攻
		nByteData[22] = nByteData[32];                          // 重置移动速度
		// Refills HP (nIntData[0] to nIntData[1]) and MP (nShortData[4] to nShortData[6]) to their
		// maximums.
		nIntData[0] = nIntData[1];
		nShortData[4] = nShortData[6];
	}
	
	/**
	 * Performs the same revival as restart, but with no reward and no autosave; only the settings
	 * are saved.
	 */
	public void restartWithoutMoney() {                                   // 原地复活
		
		disp.GrayScreen = false;
		setAction(nByteData[9], nByteData[11], 0, false);
		game.ScreenCenter = false;
		
		game.player.unHitTime=200;               
        new RMSMg(game).saveSetting();

		nHurtNum.removeAllElements();                           // 清空记录的掉血数据    
		
		for (int i = 0; i < 6; i++) {                           // 清除输出状态
			nEspecial[i + 8] = 0;
		}
		
		nByteData[43] = 0;                                      // 清除疲劳数据

		nByteData[75] = nByteData[31];                          // 重置物攻
		nByteData[22] = nByteData[32];                          // 重置移动速度
		nIntData[0] = nIntData[1];
		nShortData[4] = nShortData[6];
	}

	/**
	 * Handles a death that is not revived. It flags game over, shows a toast, revives, and then
	 * applies the experience and money penalties.
	 */
	public void dead() {	             
		game.gameOver = true;
		// Android only allows a Toast to be shown from the UI thread, so it is posted with
		// runOnUiThread instead of being shown from the game thread.
		GameActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(GameActivity.getInstance(), "\u4f60\u5df2\u7ecf\u6b7b\u4ea1\uff0c\u5c06\u81ea\u52a8\u4f20\u9001\u81f3\u5927\u5730\u56fe", Toast.LENGTH_SHORT)
						.show();
			}
		});
		// The revival runs before the penalties, so the penalties are applied to the refilled
		// character.
		restartWithoutMoney();
		// The penalty is 10% of the level's threshold, not of the current experience. Example:
		// with a threshold of 201 and 15 earned, 15 - 20 is clamped to 0.
		nLevelExp[0] -= (nLevelExp[1] * 10) / 100;                    // 死亡经验-10%
		if (nLevelExp[0] < 0) {
			nLevelExp[0] = 0;
		}
		
		// Takes 10% of the current money, using integer division; 1234 becomes 1234 - 123 = 1111.
		nMoney -= (nMoney * 10) / 100;                          // 死亡金银-10%
		if (nMoney < 0) {
			nMoney = 0;
		}
		// Moves the player to the first village's map only when game status slot 2 is non-zero.
		if(game.getSetStatus(2, 0, false)!=0) {
			game.gameshare.Transport(Village[0][0], Village[0][1], Village[0][2], Village[0][3]);          	
		}
	}
    
	/**
	 * Places the effect at the screen centre minus the offsets in nWorkData[6] and nWorkData[7].
	 */
	public void payForGodAngry() {
        int x = MainDisp.decWidth / 2 - game.nWorkData[6];
        int y = MainDisp.decHeight / 2 - game.nWorkData[7];
        gamedata.Fin_CreatMagic(x, y, 0, 46, 46, this);       //神怒产生特效
	}
	
	/**
	 * Adds or removes goods by kind (nColor): 4 money, 5 equipment, 6 consumable, 7 pet, 8 soul,
	 * anything else furnishing. It returns false only when GoodsCounter refuses the change;
	 * capping at 99 still returns true. A negative iValue or iObj means a loss.
	 */
	boolean addObj(int iObj, int nColor, int iValue, boolean view) { // 增加物品
		
		String [] strTxt1={""};
		// For money and soul, iObj is the amount and iValue is ignored; callers pass 0 for iValue.
		if (nColor == 4) {                  // 金币
			nMoney += iObj;
			if (nMoney > 99999999) {        // 设置上限
				nMoney = 99999999;    
			}
			if (iObj < 0) {
				if (view) {
					addWord("\u5931\u53bb" + game.StrWords[41] + (-iObj));    // 失去金钱  
				}
			} else {
				if (view) {
					addWord("\u83b7\u5f97" + game.StrWords[41] + iObj);       // 获得金钱
				}				
			}
			// Re-evaluates title checks 5 to 9 after any money change, including losses.
			game.CheckTitleLevel(5, true);
			game.CheckTitleLevel(6, true);
			game.CheckTitleLevel(7, true);
			game.CheckTitleLevel(8, true);
			game.CheckTitleLevel(9, true);
		} else if (nColor == 5) {           // 装备道具
			// If the new count would exceed 99, the count is set to 99, and the table lookup and
			// any quest progress are skipped.
			if (nArrayGoods[game.player.nGoodsOffset + iObj][2] + iValue > 99) { // 装备道具上限99
				nArrayGoods[game.player.nGoodsOffset + iObj][2] = 99;
				if (view) {
					addWord(game.StrWords[40]);                 // 物品已到最大上限
				}				
			} else {	
				// GoodsCounter decides whether the item fits. When it refuses, the refusal message
				// StrWords[39] is queued if view is true, and false is returned without changing
				// the row.
				if (!game.gamesData.GoodsCounter(iObj+game.player.nGoodsOffset, disp.vecGetSetData(disp.nItemData, iObj, 2, 0, null, false), iValue, false)) {
					if(view){
						addWord(game.StrWords[39]);	
					}
					return false;          	
				}else {                	
				// The whole row is rewritten on every add, so frame and growth values are always
				// taken fresh from nItemData row iObj.
				nArrayGoods[game.player.nGoodsOffset + iObj][0] = (short) (game.player.nGoodsOffset + iObj);	// 物品ID                          	
				nArrayGoods[game.player.nGoodsOffset + iObj][1] = 2;                            // 2: 装备道具
				nArrayGoods[game.player.nGoodsOffset + iObj][2] += iValue;                      // 物品数量
				nArrayGoods[game.player.nGoodsOffset + iObj][3] = (short) (disp.vecGetSetData(disp.nItemData, iObj, 2, 0, null, false));        // 贴图帧
				nArrayGoods[game.player.nGoodsOffset + iObj][4] = (short) (disp.vecGetSetData(disp.nItemData, iObj, 6, 0, null, false));        // 成长点	
				disp.vecGetSetData(disp.nItemData, iObj, 0, 0, strTxt1, false);
				// Only the part of the table name before the first '/' is shown in messages.
				strTxt1[0]=MainDisp.splitString(strTxt1[0], '/')[0];         		
                if (iValue < 0) { 
					if (view) {
						addWord("\u5931\u53bb" + strTxt1[0] + " X" + (-iValue));  // 失去装备道具
					}					
				} else {
					// Only gains count toward quest progress; see taskGood.
					taskGood(iObj,iValue);  // 趣味任务
					if (view) {
						addWord("\u83b7\u5f97" + strTxt1[0] + " X" + iValue);     // 获得装备道具
					}					
				}
				
				}
			}
		} else if (nColor == 6) {           // 消耗道具
			// Consumables use row iObj directly, without nGoodsOffset.
			if (nArrayGoods[iObj][2] + iValue > 99) {  // 消耗道具上限99
				nArrayGoods[iObj][2] = 99;
				if (view) {
					addWord(game.StrWords[40]);         	             // 物品已到最大上限
				}				
			}else {
				// The sprite frame from nPotionsData column 1 is passed to GoodsCounter as its
				// second argument.
				if (!game.gamesData.GoodsCounter(iObj, disp.vecGetSetData(disp.nPotionsData, iObj, 1, 0, null, false), iValue, false)) {
					if(view){
						addWord(game.StrWords[39]);	
					}
					return false;          	
				}else {
						nArrayGoods[iObj][0] = (short) iObj;             // 物品ID
						nArrayGoods[iObj][1] = 1;                        // 1: 消耗道具
						nArrayGoods[iObj][2] += iValue;                  // 物品数量
						nArrayGoods[iObj][3] = (short) (disp.vecGetSetData(disp.nPotionsData, iObj, 1, 0, null, false)); // 贴图帧
						nArrayGoods[iObj][4] = (short) (disp.vecGetSetData(disp.nPotionsData, iObj, 14, 0, null, false));     // 道具类型
						disp.vecGetSetData(disp.nPotionsData, iObj, 0, 0, strTxt1, false);	
						strTxt1[0]=MainDisp.splitString(strTxt1[0], '/')[0];         		
						if (iValue < 0) {
							if (view) {
								addWord("\u5931\u53bb" + strTxt1[0] + " X" + (-iValue)); // 失去消耗道具
							}
						} else {
							if (view) {
								addWord("\u83b7\u5f97" + strTxt1[0] + " X" + iValue);    // 获得消耗道具
							}
						}
						
					}		
			}			
		} else if (nColor == 7){
	        // Pets skip GoodsCounter, so this branch never returns false.
	        if (nPetGoods[iObj][2] + iValue > 99) {      // 宠物上限99
	            nPetGoods[iObj][2] = 99;
	            if (view) {
	                addWord(game.StrWords[40]); 
	            }
	        } else {
        		nPetGoods[iObj][0] = (short) iObj;                  // 物品ID
        		nPetGoods[iObj][1] = 3;                            // 3: 宠物
        		nPetGoods[iObj][2] += iValue;                       // 物品数量
        		nPetGoods[iObj][3] = (short) (disp.vecGetSetData(disp.nPetData, iObj, 1, 0, null, false)); // 贴图帧
        		nPetGoods[iObj][4] = (short) (disp.vecGetSetData(disp.nPetData, iObj, 10, 0, null, false));   // 资质
        		disp.vecGetSetData(disp.nPetData, iObj, 0, 0, strTxt1, false);	
        		strTxt1[0]=MainDisp.splitString(strTxt1[0], '/')[0]; 	
	        	if (iValue < 0) {
	        		if (view) {
	        			addWord("\u5931\u53bb" + strTxt1[0] + " X" + (-iValue));
	        		}
	        	} else {
	        		if (view) {
	        			addWord("\u83b7\u5f97" + strTxt1[0] + " X" + iValue);
	        		}
	        	}
	        }
		}else if (nColor == 8) {                //英魂 
			
			// Soul is capped like money, and only the upper bound is enforced here.
			nSoul += iObj;
			if (nSoul > 99999999) {        // 设置上限
				nSoul = 99999999;    
			}
			if (iObj < 0) {
				if (view) {
					addWord("\u5931\u53bb " + "\u9b42" + (-iObj));    // 失去英魂  
				}
			} else {
				if (view) {
					addWord("\u83b7\u5f97 " + "\u9b42" + iObj);       // 获得英魂
				}				
			}
			game.CheckTitleLevel(18, true);
			game.CheckTitleLevel(19, true);
		}
		else {                              // 装饰道具

			// Each furnishing call reserves a single count with GoodsCounter, whatever the value
			// of iValue.
			if(!game.gamesData.GoodsCounter(iObj,  1, iValue, false)) {
				if(view){
					addWord(game.StrWords[39]);	
				}
				return false;
			}else {	
				disp.vecGetSetData(disp.nFurnishmentData, iObj, 0, 0, strTxt1, false);
				strTxt1[0]=MainDisp.splitString(strTxt1[0], '/')[0];
				if (iValue < 0) {
					// A removal deletes the first nGoods entry whose ID equals iObj and whose kind
					// field equals nColor, and then returns at once.
					for (int i = 0; i < nGoods.size(); i++) {
						short[] C_Temp = (short[]) nGoods.elementAt(i);
						if ((iObj == C_Temp[0]) && (nColor == C_Temp[1])) {
							nGoods.removeElementAt(i);
							break;
						}
					}
					if (view) {
						addWord("\u5931\u53bb" + strTxt1[0] + " X" + (-iValue));
					}
					return true;
				}	
				
				// A gain appends exactly one record with count 1, even when iValue is larger.
				short[] C_Goods = new short[13];                  // 装饰道具数据
	        	C_Goods[0] = (short) iObj;                        // 物品ID
	        	C_Goods[1] = 0;                                   // 0: 装饰道具
	        	C_Goods[2] = 1;                                   // 物品数量
	        	
	        	C_Goods[3] = (short) disp.vecGetSetData(disp.nFurnishmentData, iObj, 1, 0, null, false);                   // 贴图帧
	        	// Clears slots 4 through 9, because the loop bound is 13 - 3 = 10.
	        	for (int i = 4; i < C_Goods.length - 3; i++) {  
	        		C_Goods[i] = 0;                                       // 存放上宝石或强化石数量及类型
	        	}
	        	// Slots 10 to 12 are filled from nFurnishmentData columns 14, 22 and 23.
	        	C_Goods[10] = (short) disp.vecGetSetData(disp.nFurnishmentData, iObj, 14, 0, null, false);                 //  部位
	        	C_Goods[11] = (short) disp.vecGetSetData(disp.nFurnishmentData, iObj, 22, 0, null, false);                 //  职业
	        	C_Goods[12] = (short) disp.vecGetSetData(disp.nFurnishmentData, iObj, 23, 0, null, false);                 // 等级

				// Records are appended in arrival order, so the same item can appear more than
				// once in nGoods.
				nGoods.addElement(C_Goods);	
			
				if(view){
					addWord("\u83b7\u5f97" + strTxt1[0] + " X" + iValue);
				}
			}			
		}
		return true;
	}	
	
	/**
	 * Queues a message for the HUD and clears game.nDrawGetGoods so that drawUI shows the queue.
	 */
	void addWord(String text) {           // 增加文字信息
		game.nDrawGetGoods = false; 
		// Nothing is queued while the newest text in the queue (second-to-last element) is the
		// refusal message StrWords[39]. This stops a stream of messages from burying that notice.
		if (!(nGoodsWord.size() > 1 && game.StrWords[39].equals(nGoodsWord.elementAt(nGoodsWord.size() - 2).toString()))) { // 背包已满的信息单独处理
			int[] y = new int[2];
			// Each pair is placed one line lower than the last. With two pairs queued, the next y
			// is decHeight - 30 + 2 * nLineH.
			y[0] = (MainDisp.decHeight - 30 + (nGoodsWord.size() / 2 * disp.nLineH));
			y[1] = 0x00ffffff;
			nGoodsWord.addElement(text);
			nGoodsWord.addElement(y);			
		}
	}

	/**
	 * Applies a consumable by the type in nPotionsData column 1: 9 heals HP, 10 restores MP, 14
	 * opens a lucky bag and 15 teleports. Any other type, and every success, ends with title
	 * checks 16 and 17 and a return value of true.
	 */
	boolean usedItem(int id, boolean auto) {              // 使用道具处理
		int type = disp.vecGetSetData(game.disp.nPotionsData, id, 1, 0, null, false);
		int value;
		// The heal fails with false when HP is full, or while useRedTime is still counting down.
		// The cooldown alert is suppressed when auto is true.
		if (type == 9) {                     // 9: 红药
			if (nIntData[0] == nIntData[1]) {
				Dialog.getInstance(game).alert("\u6ee1\u8840\u65e0\u6cd5\u4f7f\u7528\u836f\u5242", null, 2);
				return false;
			}
			if (useRedTime > 0) {
				if (!auto) {
					Dialog.getInstance(game).alert("\u77ed\u65f6\u95f4\u5185\u65e0\u6cd5\u7ee7\u7eed\u4f7f\u7528\u6062\u590d\u5242", null, 2);
				}
				return false;
			}
			// With talent 39 at level 4 no cooldown is started, so the potion can be used on every
			// call.
			if (game.player.nSkill[39][1] != 4) {
				useRedTime = 50;
			}
			value = disp.vecGetSetData(game.disp.nPotionsData, id, 3, 0, null, false);                   // 回复值
			// The table value is multiplied by 10, then scaled by (talent 39 value + 100) percent.
			// Example: table 20 with talent 10 restores 200 * 110 / 100 = 220, clamped to the
			// maximum.
			value *= 10;
			value = (game.getTalentValue(39, game.player.nSkill[39][1], 0) + 100) * value / 100;
			nIntData[0] += value;       
			if (nIntData[0] > nIntData[1]) {
				nIntData[0] = nIntData[1];
			}
			game.useRedItemTime++;
		} else if (type == 10) {          	// 10: 蓝药
			if (nShortData[4] == nShortData[6]) {
				Dialog.getInstance(game).alert("\u6ee1\u84dd\u65e0\u6cd5\u4f7f\u7528\u836f\u5242", null, 2);
				return false;
			}
			if (useBlueTime > 0) {
				if (!auto) {
					Dialog.getInstance(game).alert("\u77ed\u65f6\u95f4\u5185\u65e0\u6cd5\u7ee7\u7eed\u4f7f\u7528\u9b54\u529b\u6c34", null, 2);
				}
				return false;
			}
			if (game.player.nSkill[39][1] != 4) {
				useBlueTime = 50;
			}
			value = disp.vecGetSetData(game.disp.nPotionsData, id, 3, 0, null, false);                   // 回复值
			value *= 10; 
			value = (game.getTalentValue(39, game.player.nSkill[39][1], 0) + 100) * value / 100;
			nShortData[4] += value;       
			if (nShortData[4] > nShortData[6]) {
				nShortData[4] = nShortData[6];
			}
			game.useBlueItemTime++;				
		} else if (type == 14) {      // 14: 福袋   	  

				// Collects a "name Xcount" string for each reward granted so that one alert can
				// list them all.
				Vector fd = new Vector();
				String [] strTxt1={""};			
				// Checks up to three reward slots. For slot i, columns 2+3i, 3+3i and 4+3i of
				// nPotionsData give the reward kind, its ID or amount, and its chance in percent.
				for (int i = 0; i < 3; i++) {
					int nType = disp.vecGetSetData(game.disp.nPotionsData, id, 2+3*i, 0, null, false);                   // 物品类型     
					int nRand = disp.vecGetSetData(game.disp.nPotionsData, id, 4+3*i, 0, null, false);                   // 机率 

					// A slot pays out only when its kind is non-zero and the roll is below its
					// chance, so chance 100 always pays when getRand(100) stays under 100.
					int rand = game.getRand(100);    
					if ((nType != 0) && rand < nRand) {                           
						int nID = disp.vecGetSetData(game.disp.nPotionsData, id, 3+3*i, 0, null, false);   
						int rand2 = game.getRand(3) + 1; 
						
						switch (nType) {                 //  福袋内物品类型

							case 1:              // 装饰道具（只能一个）                         	                       				

								if (!addObj(nID, 0, 1, false)) break;
								disp.vecGetSetData(game.disp.nFurnishmentData, nID, 0, 0, strTxt1, false);
								strTxt1[0]=MainDisp.splitString(strTxt1[0], '/')[0];
								fd.addElement(strTxt1[0] + " X" + "1");
								break;

							case 2:              // 装备道具

								// An equipment reward is not one fixed item; it is drawn at random
								// from the items whose category code (nItemData column 4) matches
								// nID.
								Vector te = new Vector();
								// The tens digit of the category must match. If nID ends in 0, any
								// ones digit is accepted; otherwise the ones digits must be equal.
								// Example: nID 30 accepts 31 and 32, while 32 accepts only 32.
								for (int j = 0; j <= disp.nItemData.size() / 2 - 2; j++) {
									int dc = disp.vecGetSetData(disp.nItemData, j, 4, 0, null, false);
									if (dc / 10 == nID / 10) {
										if (nID % 10 == 0) {
											te.addElement(j + "");
										} else {
											if (dc % 10 == nID % 10) {
												te.addElement(j + "");
											}
										}
									}
								}
								if (te.size() > 0) {
									// The index is narrowed to byte, so item indices are expected
									// to fit in a byte.
									byte ID = (byte) game.getRand(te.size());
									byte iObj = (byte) Integer.parseInt(te.elementAt(ID).toString());
									if (!addObj(iObj, 5, rand2, false)) break;
									disp.vecGetSetData(game.disp.nItemData, iObj, 0, 0, strTxt1, false);
									strTxt1[0]=MainDisp.splitString(strTxt1[0], '/')[0];
									fd.addElement(strTxt1[0] + " X" + rand2);
								}
								break;

							case 3:              // 消耗道具

								if (!addObj(nID, 6, rand2, false)) break;
								disp.vecGetSetData(game.disp.nPotionsData, nID, 0, 0, strTxt1, false);
								strTxt1[0]=MainDisp.splitString(strTxt1[0], '/')[0];
								fd.addElement(strTxt1[0] + " X" + rand2);
								break;

							case 4:              // 金钱，涨落(数量-20%~20%)

								// Varies the amount by -20% to +20%. With nID 1000 and rand3 -20,
								// 1000 * -20 / 100 + 1000 = 800 is granted.
								int rand3 = game.getRand(41) - 20;
								addObj(nID * rand3 / 100 + nID, 4, 0, false);
								fd.addElement("\u91d1\u94b1" + (nID * rand3 / 100 + nID));
								break;
								
				            case 5:                                            // 宠物
				      
				            	// The pet branch of addObj never refuses, so a pet is always
				            	// listed.
				            	addObj(nID, 7, rand2, false);
				            	disp.vecGetSetData(game.disp.nPetData, nID, 0, 0, strTxt1, false);
				            	strTxt1[0]=MainDisp.splitString(strTxt1[0], '/')[0];
				            	fd.addElement(strTxt1[0] + " X" + rand2); 
				            	break;  

							default:

								break;
						}
					}
				}		
		
			    // Joins up to three reward strings with commas into one alert; with none, a
			    // fallback alert is shown instead.
			    if (fd.size() > 0) {          	
			    	String s1 = fd.elementAt(0).toString();
			    	String s2 = "";
			    	String s3 = "";
			        if (fd.size() > 1) s2 = "," + fd.elementAt(1).toString();
			        if (fd.size() > 2) s3 = "," + fd.elementAt(2).toString();
			        Dialog.getInstance(game).alert("\u606d\u559c\u4f60\u83b7\u5f97\u4e86" + s1 + s2 + s3, null, 2);
			    } else {
			        Dialog.getInstance(game).alert("\u798f\u888b\u91cc\u4ec0\u4e48\u90fd\u6ca1\uff0c\u795d\u60a8\u597d\u8fd0", null, 2);
			    }
				
		} else if (type == 15) {       //  传送卷轴

			// Resets the UI layer before teleporting to the map, x, y and direction in columns 2
			// to 5.
			GameUI.nUILayer = 0;
			int map = disp.vecGetSetData(game.disp.nPotionsData, id, 2, 0, null, false);         // 地图
			int tx = disp.vecGetSetData(game.disp.nPotionsData, id, 3, 0, null, false);          // 出生地x坐标
			int ty = disp.vecGetSetData(game.disp.nPotionsData, id, 4, 0, null, false);          // 出生地y坐标
			int dir = disp.vecGetSetData(game.disp.nPotionsData, id, 5, 0, null, false);         // 出生朝向				
			game.gameshare.Transport(map, tx, ty, dir); 	
 		}
	
		game.CheckTitleLevel(16, true);
		game.CheckTitleLevel(17, true);	
		return true;
	}
	
	/**
	 * Checks whether the player holds enough money or goods. Type 0 checks money, types 1 and 2
	 * check items through game.ItemAmount with different flags, and any other type checks
	 * equipment at nGoodsOffset + iObj.
	 */
	boolean CheckObj(int iObjType, int iObj, int iValue) {      // 检测物品或者金钱
		if (iObjType == 0) {
			// iValue counts units of 100 money. Example: iValue 5 needs at least 500.
			return (game.player.nMoney) >= iValue*100;                  // 判断是否有足够的钱
		} else if (iObjType == 1) {
			return game.ItemAmount(iObj, true, true) >= iValue;
		} else if (iObjType == 2) {
			return game.ItemAmount(iObj, false, false) >= iValue;
		} else {
			return game.ItemAmount(game.player.nGoodsOffset + iObj, false, false) >= iValue;
		}
	}
	
	/**
	 * Lists the skill IDs whose cooldown is reduced by a talent value in the SkillTimer formula
	 * and in the cooldown sweep in drawUI.
	 */
	boolean checkSkill(int id) {
        return (id == 6 || id == 7 || id == 8 || id == 10 || id == 15 || id == 16 || id == 18 || id == 20);
    }
    
	/**
	 * Hit-tests the three skill buttons and the attack button, and falls back to the joystick ring
	 * when none is hit.
	 */
	public int isInUI(int x, int y) {
		// For each button frame, npTemp keeps the corner 27 pixels up and left, which drawUI
		// outlines in debug mode. The hit rectangle is 68 x 68, centred on the frame.
		short[] np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 3);
		npTemp[0][0] = np[0] - 27;
		npTemp[0][1] = np[1] - 27;
		// The last argument is the code PointerArea returns for a hit: 49, 51 and 55 for skill
		// frames 3 to 5, and 53 for the attack frame 6. These are the F1 to F3 and attack cases of
		// doKey.
		disp.setPointerRect(0, np[0] - 34, np[1] - 34, 68, 68, 49);
		np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 4);
		npTemp[1][0] = np[0] - 27;
		npTemp[1][1] = np[1] - 27;
		disp.setPointerRect(1, np[0] - 34, np[1] - 34, 68, 68, 51);
		np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 5);
		npTemp[2][0] = np[0] - 27;
		npTemp[2][1] = np[1] - 27;
		disp.setPointerRect(2, np[0] - 34, np[1] - 34, 68, 68, 55);
		np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 6);
		npTemp[7][0] = np[0] - 27;
		npTemp[7][1] = np[1] - 27;
		// The attack button gets a larger 112 x 112 hit area.
		disp.setPointerRect(7, np[0] - 56, np[1] - 56, 112, 112, 53);
		

        int nKey = disp.PointerArea(x, y);
        
        // With no button hit, move is called with b true, which sets the inner radius to 0 so that
        // even a touch at the joystick centre counts.
        if (nKey == 0) {
           nKey = move(x,y,true);
        }
        
        return nKey;
	}

	
	/**
	 * Runs once per frame with the key code and pointer state. It ticks HUD timers and skill
	 * readiness first, then turns the input into a new direction, an attack, a skill cast or a
	 * screen change.
	 */
	@Override
	void doKey(int nKey, boolean bSet, int nPoint) { // 根据键盘和触屏指令控制主角行动
		// The attack highlight is cleared every frame; doFireAndSkill sets it again while the fire
		// finger is held.
		disp.AttackButtonDown=false;
		if (nHurtUi > 0) {                           // 被攻击显示时间控制
			nHurtUi--;
			if (nHurtUi <= 0) {
				game.nDrawHurtUI = false;
			}
		}
		
	    // A slot's skill becomes ready once its SkillTimer reaches 0; ready means column 4 is
	    // raised to column 2.
	    for (int i = 0; i < 6; i++) {                // 技能准备完成
	        if (nShortcut[i] >= 0 && nSkill[nShortcut[i]][4] < nSkill[nShortcut[i]][2]) {
	            if (SkillTimer[i] == 0) {
	            	nSkill[nShortcut[i]][4] = nSkill[nShortcut[i]][2];
	            }
	        }
	    }

	    // Records a turn (newDir) or an attack (newAtk) chosen in the switch; both are applied
	    // after it.
	    int newDir = -1;
		int newAtk = 0;
		
		// With no key and no pointer, an interrupted action returns to idle: action 0, or 12 while
		// flying. Action 11 sets stop, which the next WhirlwindMove uses to halt.
		if (nKey == 0 && nPoint == 0) {               
			game.bUpdate |= 1;
			if (bSet && ((nByteData[10] != 0) && (nByteData[10] != 12))) {
				if (GamesData.FlyCrossMap) {
					setAction(nByteData[9], nByteData[11], 12, false); // 摇杆松手的时候,取消攻击和技能.
				} else {
					setAction(nByteData[9], nByteData[11], 0, false); 
				}
			}
			if (nByteData[10] == 11) {
				stop = true;
			}

		} else if ((nByteData[10] != 8) && (nByteData[10] != 5)) {
	        
	        // Touch input is resolved in priority order: the fire finger gives 53, then the
	        // joystick gives a direction (only when no fire finger is down), and a pending
	        // other-button code overrides both.
	        if (nPoint != 0) {
	        	nKey=doFireAndSkill();
	        	if(nKey==0){
		          	if(P_yaogan_id!=-1&&P_fire_id==-1){
		    	         nKey=getMoveKey(false); 
		          	} else {
		          		nKey=0; //场景点击无效
		          	}
		          	
				  	if(P_other_id!=-1){
				  		nKey=P_other_id;
				  		P_other_id=-1;
				  	}
			  		// Releasing every control while in action 1 (moving) drops the character back
			  		// to idle.
			  		if(nKey==0&&nByteData[10]==1){
			  			if(GamesData.FlyCrossMap){
							setAction(nByteData[9], nByteData[11], 12, false); // 摇杆松手的时候,取消攻击和技能.
						} else {
							setAction(nByteData[9], nByteData[11], 0, false); 
						}
			  		}
	        	}
		    }
		
	        // Key codes map to eight directions: 56/-2 down (0), 54/-4 right (1), 50/-1 up (2),
	        // 52/-3 left (3), -13 (4), -10 (5), -11 (6), -12 (7). Each direction applies only when
	        // Response accepts the current action.
	        switch (nKey) {
			case -2:
			case 56:
				// down
				if (Response(nByteData[10])) {
					newDir = 0;
				}
				break;
			case -9:
	        case -6:
	      // Switches to game status 6, clears game.nother and flags the game as in UI. The key and
	      // pointer are cleared afterwards so the press is not handled again on the next frame.
	      if(nKey!=0){
	    	  game.getSetStatus(0, 6,true);
						game.nother.removeAllElements();
						game.nother.trimToSize();
						game.inUI =true;
						disp.nSaveStatus=4;
								game.player.GetsetGameTimer(true);
	      }
	      disp.clearKey();
	      disp.clearPointer();
				break;  
				
	        case -7:
				 // Opens status 15 only when disp.ShopOpen is set; otherwise an alert is shown.
				 if(nKey!=0&&!disp.ShopOpen){
					 Dialog.getInstance(game).alert("\u6e38\u620f\u5546\u57ce\u5c1a\u672a\u5f00\u653e\u3002", null, 2);
				 } else if(nKey!=0){
					 UI_SMS.returnStatus=1;
		    	  game.getSetStatus(0, 15,true);
						game.nother.removeAllElements();
						game.nother.trimToSize();
						game.inUI =true;
						disp.nSaveStatus=4;
								game.player.GetsetGameTimer(true);
	      }
	      disp.clearKey();
	      disp.clearPointer();
        		break;  
	        	
			case -3:
			case 52:
				// left
				if (Response(nByteData[10])) {
					newDir = 3;
				}
				break;
			         case 100:          	
				 // Opens status 14 only while disp.PKOpen is set.
				 if(disp.PKOpen&&nKey!=0){
			    	  game.getSetStatus(0, 14,true);
								game.nother.removeAllElements();
								game.nother.trimToSize();
								game.inUI =true;
								disp.nSaveStatus=4;
										game.player.GetsetGameTimer(true);
			      }
			      disp.clearKey();
			      disp.clearPointer();
			      break;
			         case 99: 
					 // The rating call is posted to the Android UI thread and is skipped once
					 // GameActivity.hasRated is set.
					 if (!GameActivity.hasRated){
						 GameActivity.getInstance().runOnUiThread(new Runnable() {
						     @Override
						     public void run() {
						    	 GameActivity.getInstance().rateGame();
						     }
						 });     	              		
					 }
				      disp.clearKey();
				      disp.clearPointer();
				      break;
			case -11:
				if (Response(nByteData[10])) {
					newDir = 6;
				}
				break;
			case -4:
			case 54:
				// right
				if (Response(nByteData[10])) {
					newDir = 1;
				}
				break;
			case -10:
				if (Response(nByteData[10])) {
					newDir = 5;
				}
				break;
			case -13:
				if (Response(nByteData[10])) {
					newDir = 4;
				}
				break;
			case -12:
				if (Response(nByteData[10])) {
					newDir = 7;
				}
				break;
			case -1:
			case 50:
				// up
				if (Response(nByteData[10])) {
					newDir = 2;
				}
				break;		
			// Handles slot 4 with button index 5, in three steps. Mode 1 runs when game.lastButton
			// matches this button. A new cast in mode 0 needs the skill ready and enough MP. On
			// success, the MP is spent, the cooldown starts and the skill is marked not ready.
			case 42: 
					if(game.lastButton==5){
						game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[4]], nByteData[9], 5, 1);//技能释放时候打击
					} 
					if (nShortcut[4] >= 0 && nSkill[nShortcut[4]][4] >= nSkill[nShortcut[4]][2] && nShortData[4] >= TakeMP(nShortcut[4])) {		
						if(game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[4]], nByteData[9], 5, 0)){
		                    nByteData[44] = nShortcut[4];
		                    nShortData[4] -= TakeMP(nShortcut[4]);
		                    // Cooldown = (skill cooldown minus any talent reduction) * 1000 / 40.
		                    // Example: cooldown 5 without a talent gives 5000 / 40 = 125.
		                    SkillTimer[4] = (nSkill[nShortcut[4]][2] - (checkSkill(nShortcut[4]) ? this.game.getTalentValue(this.game.getSkillCDIndex(nShortcut[4]), this.game.player.nSkill[this.game.getSkillCDIndex(nShortcut[4])][1], 0) : 0)) * 1000 / 40; // 技能冷却时间
		                    nSkill[nShortcut[4]][4] = 0;	
						}
		            }		                
		            game.bUpdate |= 1; 
		            disp.clearKey();
					// The pointer is kept while the joystick finger is down, so the player can
					// cast while moving.
					if(P_yaogan_id==-1){  
						disp.clearPointer();
					}
					disp.ClearPointerRect();
					break;
				case 48:
		        	// Flight is blocked while TryFlyTime is still at its initial 10. When
		        	// nSMSEver[7] is 1, FlyCrossMap runs directly. Otherwise an alert is shown
		        	// when not flying and nSMSEver[6] is set or TryFlyTime is non-zero; in the
		        	// remaining cases FlyCrossMap runs.
		        	if(TryFlyTime==10){
		        		Dialog.getInstance(game).alert("\u672a\u5f00\u542f\u98de\u884c\u5267\u60c5", null, 2);            	
		        	}else{
				if(disp.nSMSEver[7]==1){
					game.gamesData.FlyCrossMap(nByteData[9]);  
				}else if(!GamesData.FlyCrossMap&&(disp.nSMSEver[6]!=0||TryFlyTime!=0)){
					Dialog.getInstance(game).alert("\u6ca1\u6709\u8d2d\u4e70\u98de\u884c\uff0c\u8bf7\u8fdb\u5165\u6e38\u620f\u5546\u57ce\u8fdb\u884c\u8d2d\u4e70", null, 2);
				         } else {
		    	          game.gamesData.FlyCrossMap(nByteData[9]); //飞行 , 朝向是nByteData[9]
					        }
		        	  }
	                  game.bUpdate |= 1; 
	                  disp.clearKey();
	                  disp.clearPointer();
	                  disp.ClearPointerRect();
	                  break;	
	       case 35:
	        		AnswerAttack();
	    			game.bUpdate |= 1; 
	    			disp.clearKey();
	    			if (P_yaogan_id==-1) {                 // 无移动时工具提示释放
	    				disp.clearPointer();
					}
	    			disp.ClearPointerRect();
	        	break;
	        case -5:
	        case 53:
	           		 // Before attacking, the tile one step ahead is probed. An object there with a
	           		 // type-7 trigger queues that trigger and switches to status 19, and the
	           		 // attack is skipped.
	           		 short[] np = game.getNewPos(nShortData[0], nShortData[1], nByteData[22], nByteData[9]);
						short nx = np[0];
						short ny = np[1];
						XObj obj = game.passAble(nx, ny, ((nObjSpeed >> 16) & 0xff), ((nObjSpeed >> 24) & 0xff), this, true, null, 3);
					 	if (obj != null && obj != this) {
							if (obj.nDrawPos != null && obj.runTrigger(7, 0)) {
								GameShare triggerData = new GameShare(obj.nByteData[8], 7, game.getSetNPCStatus(-1, obj.nByteData[8], 0, false), obj);
								game.triggerVector.addElement(triggerData);
								disp.nSaveStatus=4;
								game.getSetStatus(0, 19, true);
								break;
							}
						}
				
	            	// AnswerAttack refuses while the game status is 74; otherwise the attack is
	            	// applied after the switch.
	            	if (AnswerAttack()) {                               // 攻击 
	    				newAtk = 1;
					}
	            	disp.ClearPointerRect();
				break;	 
	       case 49:                  //F1
	    	    // The F1 to F4 cases follow the pattern of key 42. Mode 2 runs first when
	    	    // game.QTEButton names this button, then mode 1 when game.lastButton does, then a
	    	    // normal cast from shortcut slots 0 to 3.
	    	    if(game.QTEButton==1){
	    	    	game.gamesData.Fin_UsedSkill(this, game.SkillNum, nByteData[9], 1, 2);
	    	    }
				if(game.lastButton==1){
					game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[0]], nByteData[9], 1, 1);//技能释放时候打击
				} 
				
                if (nShortcut[0] >= 0 && nSkill[nShortcut[0]][4] >= nSkill[nShortcut[0]][2] && nShortData[4] >= TakeMP(nShortcut[0])) {
                   if(game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[0]], nByteData[9], 1, 0)) {
                    nByteData[44] = nShortcut[0];
                    nShortData[4] -= TakeMP(nShortcut[0]);
                    SkillTimer[0] = (nSkill[nShortcut[0]][2] - (checkSkill(nShortcut[0]) ? this.game.getTalentValue(this.game.getSkillCDIndex(nShortcut[0]), this.game.player.nSkill[this.game.getSkillCDIndex(nShortcut[0])][1], 0) : 0)) * 1000 / 40; // 技能冷却时间
                    nSkill[nShortcut[0]][4] = 0;
                   }
               }
                
                game.bUpdate |= 1; 
                disp.clearKey();
				if(P_yaogan_id==-1){  
					disp.clearPointer();
				}
				disp.ClearPointerRect();
				
				break;
	        case 51:                 //F2
	            if (game.QTEButton == 2) {
	            	game.gamesData.Fin_UsedSkill(this, game.SkillNum, nByteData[9], 2, 2);
	            }
	            if (game.lastButton == 2) {
					game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[1]], nByteData[9], 2, 1);//技能释放时候打击
				} 
	            if (nShortcut[1] >= 0 && nSkill[nShortcut[1]][4] >= nSkill[nShortcut[1]][2] && nShortData[4] >= TakeMP(nShortcut[1])) {
                    if (game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[1]], nByteData[9], 2, 0)) {
                    nByteData[44] = nShortcut[1];
                    nShortData[4] -= TakeMP(nShortcut[1]);
                    SkillTimer[1] = (nSkill[nShortcut[1]][2] - (checkSkill(nShortcut[1]) ? this.game.getTalentValue(this.game.getSkillCDIndex(nShortcut[1]), this.game.player.nSkill[this.game.getSkillCDIndex(nShortcut[1])][1], 0) : 0)) * 1000 / 40; // 技能冷却时间
                    nSkill[nShortcut[1]][4] = 0;
                    }
                }
                game.bUpdate |= 1; 
                disp.clearKey();
				if(P_yaogan_id==-1){  
					disp.clearPointer();
				}
				disp.ClearPointerRect();
				
				break;
	        case 55:                //F3
	            if (game.QTEButton == 3) {
	            	game.gamesData.Fin_UsedSkill(this, game.SkillNum, nByteData[9], 3, 2);
	            }
	            if (game.lastButton == 3) {
					game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[2]], nByteData[9], 3, 1);//技能释放时候打击
				} 
	            if (nShortcut[2] >= 0 && nSkill[nShortcut[2]][4] >= nSkill[nShortcut[2]][2] && nShortData[4] >= TakeMP(nShortcut[2])) {
                    if (game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[2]], nByteData[9], 3, 0)) {
                    nByteData[44] = nShortcut[2];
                    nShortData[4] -= TakeMP(nShortcut[2]);
                    SkillTimer[2] = (nSkill[nShortcut[2]][2] - (checkSkill(nShortcut[2]) ? this.game.getTalentValue(this.game.getSkillCDIndex(nShortcut[2]), this.game.player.nSkill[this.game.getSkillCDIndex(nShortcut[2])][1], 0) : 0)) * 1000 / 40; // 技能冷却时间
                    nSkill[nShortcut[2]][4] = 0;
                    }
                }
                game.bUpdate |= 1; 
                disp.clearKey();
				if(P_yaogan_id==-1){  
					disp.clearPointer();
				}
				disp.ClearPointerRect();
				
				break;
	        case 57:                //F4
	            // The QTE check here compares against 5 while passing button index 4.
	            if (game.QTEButton == 5) {
	            	game.gamesData.Fin_UsedSkill(this, game.SkillNum, nByteData[9], 4, 2);
	            }
	            if (game.lastButton == 4) {
					game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[3]], nByteData[9], 4, 1);//技能释放时候打击
				} 
	            if (nShortcut[3] >= 0 && nSkill[nShortcut[3]][4] >= nSkill[nShortcut[3]][2] && nShortData[4] >= TakeMP(nShortcut[3])) {
                    if (game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[3]], nByteData[9], 4, 0)) {
                    nByteData[44] = nShortcut[3];
                    nShortData[4] -= TakeMP(nShortcut[3]);
                    SkillTimer[3] = (nSkill[nShortcut[3]][2] - (checkSkill(nShortcut[3]) ? this.game.getTalentValue(this.game.getSkillCDIndex(nShortcut[3]), this.game.player.nSkill[this.game.getSkillCDIndex(nShortcut[3])][1], 0) : 0)) * 1000 / 40; // 技能冷却时间
                    nSkill[nShortcut[3]][4] = 0;
                    }
                }
                game.bUpdate |= 1; 
                disp.clearKey();
				if(P_yaogan_id==-1){  
					disp.clearPointer();
				}
				disp.ClearPointerRect();
				
				break;
			case 101:
				if(disp.ReturnHomeOpen){
					// The trip to the first village costs 50 times the current level (level 12
					// costs 600). Money is taken only after the player confirms and can pay.
					int tempMoney =50*nShortData[25];
					if(Dialog.getInstance(game).ask("\u662f\u5426\u8fd4\u56de\u5927\u5730\u56fe\uff1f\u9700\u6d88\u8017\u91d1\u94b1"+tempMoney,0)){
						if(nMoney>=tempMoney){
							nMoney=nMoney-tempMoney;
							game.gameshare.Transport(Village[0][0], Village[0][1], Village[0][2], Village[0][3]);	
						}else{
							Dialog.getInstance(game).alert("\u91d1\u94b1\u4e0d\u8db3", null, 2);
						}
					}
				}
				disp.clearKey();
				disp.clearPointer();
				break;
			default:
				break;
			}
			
		    // From idle or moving, an attack resets the chain (nByteData[12]) and starts action 3.
		    // During action 3 the chain only advances near the end of the current animation.
		    if (newAtk > 0) {
	                switch (nByteData[10]) {
					case 0: // 角色停止状态
					case 1: // 角色移动状态

						nByteData[12] = 0;
						nByteData[42] = 0;
						setAction(nByteData[9], nByteData[11], 3, false);
						break;

					case 3:
						// The step advances when the frame index is within the last few frames and
						// nActSwit allows it. nActSwit is then cleared, so the chain moves at most
						// one step per allowance.
						if (nByteData[6] > nDrawPos[nByteData[7]].length - 4) {
							if (nActSwit) {
								nByteData[12]++;
								nActSwit = false;
							}
							// Class 2 cycles through chain steps 0 to 2; the other classes cycle
							// through 0 to 3.
							if (game.SelectPlayer != 2) {
								if (nByteData[12] > 3) {
									nByteData[12] = 0;
								}
							} else {
								if (nByteData[12] > 2) {
									nByteData[12] = 0;
								}
							}
						}
						break;

					default:
						break;
	                }
	                game.bUpdate |= 1;
		    }
			
			// Applies a chosen direction. A different facing only turns the character. A pending
			// left/right flip from getDirKey is applied next. Otherwise an idle character starts
			// walking: action 1, or 11 while flying.
			if (newDir >= 0) {                // move turn                
				stop=false;
				if (nByteData[9] != newDir) { // 朝向改变
					setAction(newDir, newDir, nByteData[10], false);
				} else if (changeTurn) {
					nRightTurn =nTempRightTurn;
					setAction(newDir,newDir, nByteData[10], false);
					changeTurn=false;
				} else {
					if ((nByteData[10] != 1) && (nByteData[10] != 11)) {
						
						if(GamesData.FlyCrossMap){						     
							setAction(newDir,newDir,11,false); 
							} else {
								setAction(newDir,newDir, 1, false);
							}

						// Walking starts from animation frame 1.
						nByteData[6] = 1;

						game.bUpdate |= 1;
					}
				}
			}
			
		}
	}
	
    /**
     * Maps a touch to a direction key using the joystick frame 7 as the centre. Touches inside a
     * ring of radius 300 (inner radius 15, or 0 when b is true) give 54 right, 52 left, 56 down or
     * 50 up. The touch is kept in DirectButtonX and DirectButtonY for drawing. Outside the ring, 0
     * is returned.
     */
    int move(int x, int y, boolean b) {
        short r1 = 300;
        short r2 = 15;
        if (b) r2 = 0;
        int newKey = -1;
        // A (0, 0) position is treated as a release and clears the drawn joystick position.
        if (x == 0 && y == 0) {
        	disp.DirectButtonX = 0;
        	disp.DirectButtonY = 0;
            newKey = 0;
            return newKey;          
        }
        int nKey = 0;
        
        short[] np = disp.Fin_getFrame(null, disp.uiSTRole, 0, MainDisp.decHeight, 0, 7);
        int dx = (x - np[0]);
        int dy = (y - np[1]); 
        
        // Forcing dx away from 0 keeps the later dy / dx from dividing by zero.
        if (dx == 0) dx = 1;
        if (Math.pow(dx, 2) + Math.pow(dy, 2) < Math.pow(r1, 2) && Math.pow(dx, 2) + Math.pow(dy, 2) > Math.pow(r2, 2)) {
            double angle = Math.atan(dy / dx);
            if (dx >= 0) { // right
                // Within 45 degrees of horizontal, the sign of dx picks right or left; steeper
                // angles pick down for positive dy and up otherwise.
                if (angle < 0.7853981633974483 && angle > -0.7853981633974483) {
                    nKey = 54;
                    
                    disp.DirectButtonX = x;
                    disp.DirectButtonY = y;
                    newKey = nKey;
                } else if (dy > 0) {
                    nKey = 56;
                    
                    disp.DirectButtonX = x;
                    disp.DirectButtonY = y;
                    newKey = nKey;
                } else {
                    nKey = 50;
                    
                    disp.DirectButtonX = x;
                    disp.DirectButtonY = y;
                    newKey = nKey;
                }
            } else { // left
                if (angle < 0.7853981633974483 && angle > -0.7853981633974483) {
                    nKey = 52;
                    
                    disp.DirectButtonX = x;
                    disp.DirectButtonY = y;
                    newKey = nKey;
                } else if (dy > 0) {
                    nKey = 56;
                    
                    disp.DirectButtonX = x;
                    disp.DirectButtonY = y;
                    newKey = nKey;
                } else {
                    nKey = 50;
                    
                    disp.DirectButtonX = x;
                    disp.DirectButtonY = y;
                    newKey = nKey;
                }
            }
        } else {
            
            disp.DirectButtonX = 0;
            disp.DirectButtonY = 0;
            newKey = 0;
        }
        
        return newKey;
    }	
		
	/*
	 * 当前动作状态是否允许改变动作
	 */	
	boolean Response(byte ns) {
		// Movement input is accepted only in actions 0, 1, 11 and 12, which doKey sets for idle
		// and walking, both flying and on foot. Other actions such as attacks ignore direction
		// keys.
		if (ns == 0 || ns == 1 || ns == 11 || ns == 12) {
			return true;
		}
		return false;
	}
	
	/**
	 * Static and shared by every instance. isInUI fills rows 0, 1, 2 and 7, and drawUI outlines
	 * all 12 rows in debug mode.
	 */
	public static int[][] npTemp = new int[12][2];
	
	/**
	 * Advances the player one step in the facing direction at twice the walk speed. It returns
	 * true when a blocking object or its trigger stops the step, and false otherwise.
	 */
	@Override
	boolean WhirlwindMove(int nClass, byte ns) {
		byte nspeed = (byte) (nByteData[22]*2);
		// A pending stop from doKey makes this a zero-length step and puts the character into
		// action 12.
		if (stop) {
			nspeed = 0;
			setAction(nByteData[9],nByteData[11], 12, false);
			stop=false;
		}
		        
		short[] np = game.getNewPos(nShortData[0], nShortData[1], nspeed, nByteData[9]); // 根据方向移动
		short nx = np[0];
		short ny = np[1];
		
		// Bits 16 to 23 and 24 to 31 of nObjSpeed are passed to the collision test as size values.
		XObj obj = game.passAble(nx, ny, ((nObjSpeed >> 16) & 0xff), ((nObjSpeed >> 24) & 0xff), this, true, null, 3);
		
		if (obj != null && obj != this) {
			// For nClass 1, an object with no drawing data blocks the step, and an object with a
			// type-4 trigger queues that trigger and blocks the step.
			if (nClass == 1) {
				if (obj.nDrawPos == null) {
					return true;
				} else {
					if (obj.runTrigger(4, 0)) {
						GameShare triggerData = new GameShare(obj.nByteData[8], 4, game.getSetNPCStatus(-1, obj.nByteData[8], 0, false), obj);
						game.triggerVector.addElement(triggerData);
						disp.nSaveStatus=4;
						game.getSetStatus(0, 19, true);
						return true;
					}
				}
			}
			// In every other class, objects without drawing data are ignored and the step goes
			// through.
			if (obj.nDrawPos == null) {
				obj = null;
			}
		}

		// The step is taken only when nothing drawable blocks it. The pixel position and its grid
		// cell in nByteData[0] and nByteData[1] are updated together.
		if (obj == null) { // 前方无阻挡时移动
			nShortData[0] = nx;
			nShortData[1] = ny;
			short[] ps = game.posToGrid(nShortData[0], nShortData[1], null, true);
			nByteData[0] = (byte) ps[0];
			nByteData[1] = (byte) ps[1];

			game.bUpdate |= 2;
		}

		return false;
	}
	
	void drawAttribute(Graphics g, int px, int py, String nValue) {
		game.disp.drawString(g, px, py, nValue, false, null, 10, 16);
	}

	/**
	 * Draws the HUD: the fixed panels, the joystick, the avatar, the HP, MP and experience bars,
	 * the buttons, the buff icons, a clock, the combo count, the potion counters, the skill
	 * cooldowns and the pickup message. It draws nothing while nDrawPos is null or nDrawUI is set.
	 */
	void drawUI(Graphics g) { // 绘制用户界面
		if (nDrawPos != null && !nDrawUI) {

			if (disp.bShowTouchArea) {
				for (int i = 0; i < npTemp.length; i++) {
					g.setColor(0xff0000);
					g.drawRect(npTemp[i][0], npTemp[i][1], 54, 54);
				}
			}
			
			disp.drawUI(g, disp.uiSTRole, 0, 0, 0, -1, null);
			disp.drawUI(g, disp.uiSTRole, 0, MainDisp.decHeight, 0, -1, null);
			
			if (GameActivity.hasRated){
				disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth, 0, 0, 12, null);
				disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth, 0, 0, 14, null);
			} else {
				disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth, 0, 0, 12, null);
				disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth, 0, 0, 13, null);
			}

				disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, -1, null);
			
			// With RandomPoint the joystick is drawn wherever game.drawyaogan places it; otherwise
			// at frame 7 of the role panel.
			if (GameThread.instance.RandomPoint) {
				game.drawyaogan(g);
			} else {
				this.np = disp.Fin_getFrame_Auto(null, disp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0, 7, disp.isAuto_Screen);
				game.drawyaogan(g, this.np[0], this.np[1]);  
			}
		    
			short[] np = disp.Fin_getFrame(null, disp.uiSTRole, 0, 0, 0, 8);
			//头像贴图
			int indexFix = 0;
			// Picks the avatar frame by class: 15 for class 0, 16 for class 1 and 51 for class 2.
			switch (game.SelectPlayer) {
				case 0:
					indexFix = 0;
					break;
				case 1:
					indexFix = 1;
					break;
				case 2:
					indexFix = 36;
					break;
				default:
					break;
			}
			disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, 15 + indexFix, null);       
			
			np = disp.Fin_getFrame(null, disp.uiSTRole, 0, 0, 0, 0);
			// Each bar is clipped to 134 * current / maximum pixels. Example: 50 of 200 HP shows
			// 33 pixels.
			int wxy = (134 * nIntData[0]) / nIntData[1];
			
			short[] clipHp = new short[4];
			clipHp[0] = np[0];
			clipHp[1] = np[1];
			clipHp[2] = (short) (np[0] + wxy);
			clipHp[3] = (short) (np[1] + 15);
			disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, 0, clipHp);                // 血量
			disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, 12, null);                 // 血槽UI
			
			np = disp.Fin_getFrame(null, disp.uiSTRole, 0, 0, 0, 1);
			wxy = (134 * nShortData[4]) / nShortData[6];
			short[] clipSp = new short[4];
			clipSp[0] = np[0];
			clipSp[1] = np[1];
			clipSp[2] = (short) (np[0] + wxy);
			clipSp[3] = (short) (np[1] + 15);
			
			disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, 1, clipSp);                // 蓝量
			disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, 13, null);                 // 蓝槽UI
			
			np = disp.Fin_getFrame(null, disp.uiSTRole, 0, 0, 0, 2);
			wxy = (134 * nLevelExp[0]) / nLevelExp[1];
			short[] clipExp = new short[4];
			clipExp[0] = np[0];
			clipExp[1] = np[1];
			clipExp[2] = (short) (np[0] + wxy);
			clipExp[3] = (short) (np[1] + 15);
			disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, 2, clipExp);               // 经验量
			disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, 14, null);                 // 经验槽UI
						
			np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 3);//QTE技能1
			// A QTE-flagged button is drawn with frames 23 and 25; otherwise frame 22.
			if(disp.QTEButton1){
			disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, 23, null);  
			disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, 25, null);
			} else {
			disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, 22, null);
			}
			np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 4);//QTE技能2
			if(disp.QTEButton2){
			disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, 23, null);
			disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, 25, null);
			} else {
			disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, 22, null);
			}
			np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 5);//QTE技能3
			if(disp.QTEButton3){
			disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, 23, null);
			disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, 25, null);
			} else {
			disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, 22, null);
			}
			np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 6);//攻击按钮
			
			if(disp.AttackButtonDown){
				disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, 9, null);        //攻击
			} else {
				disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, 8, null);        //攻击
			}
			np = disp.Fin_getFrame(null, disp.uiSTRole, 0, 0, 0, 9);

			// 显示主角等级
			drawAttribute(g, np[0], np[1], "" + game.player.nShortData[25]);
			np = disp.Fin_getFrame(null, disp.uiSTRole, 0, 0, 0, 18);
			disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 19, 10, null);
			disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 19, 1, null);
			
			if (addAttackTime > 0) {                 //物攻加成
				disp.drawUI(g, disp.uiSTRole, np[0], np[1] + 50, 1, 43, null); 
				// Buff icons alternate between frames 46 and 47 every 5 game ticks.
				int dddx = (game.nGameStatus[0] / 5) % 2;  
				disp.drawUI(g, disp.uiSTRole, np[0], np[1] + 50, 1, dddx + 46, null);
				}
			if (addCriTime > 0) {                 //暴击加成
				disp.drawUI(g, disp.uiSTRole, np[0], np[1] + 50, 1, 44, null);  
				int dddx = (game.nGameStatus[0] / 5) % 2;  
				disp.drawUI(g, disp.uiSTRole, np[0], np[1] + 50, 1, dddx + 46, null);
				}
			
			if (addPoJiaTime1 > 0 || addPoJiaTime2 > 0) {                 //破甲加成
				disp.drawUI(g, disp.uiSTRole, np[0], np[1] + 50, 1, 45, null);  
				int dddx = (game.nGameStatus[0] / 5) % 2;  
				disp.drawUI(g, disp.uiSTRole, np[0], np[1] + 50, 1, dddx + 46, null);
				}

		    np = disp.Fin_getFrame(null, disp.uiSTRole, 0, 0, 0, 16);
		    if(disp.ReturnHomeOpen){
				disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, 42, null);
			}
		    np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, 0, 0, 15);
		    int dddx = (game.nGameStatus[0] / 5) % 4;  
		    if (disp.PKOpen) {                 //PK开关        
				disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, dddx + 35, null); 
				}
			
			//技能与天赋提示
	        np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, 0, 0, 17);       
	        
	        boolean TalentIcon = false;             
	        // Shows the talent hint when any unlearned talent's required level is at or below the
	        // current level. The first 6 checks use the class's block (class * 6 + i), the rest
	        // use talents 18 to 23, each read from nSkill[21 + index].
	        for (int i = 0; i < 12; i++) {                      
	        	// 天赋技能索引
	            int i1 = (i < 6) ? (game.SelectPlayer * 6 + i) : (i + 12);                  
	            int talentLevel = game.player.nSkill[21 + i1][1];      
	            if (talentLevel == 0 && game.TalentNeedLevel(i < 6 ? (game.SelectPlayer * 6 + i) : (i + 12)) <= game.player.nShortData[25]) {
	            	TalentIcon = true;
	            	break;
	            }
	        }   
	        
		    if (nSkillValue > 0 || TalentIcon) { 
				dddx = (game.nGameStatus[0] / 5) % 3;  
				disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, dddx + 39, null);  
				}
		
		    g.setColor(0x1be200);
		    
			if (game.drawClock) { // 显示当前时间
				// ClockTime counts 20 ticks per second. Example: 2500 ticks gives 2500 / 1200 = 2
				// minutes and (2500 % 1200) / 20 = 5 seconds, shown as 02:05.
				int min = game.ClockTime / (20 * 60); // 换成分钟
				if (min < 10) {
					game.disp.drawString(g, MainDisp.decWidth - (40 + 48), 20, ("0" + min), false, null, 7, 35);
				} else {
					game.disp.drawString(g, MainDisp.decWidth - (40 + 48), 20, ("" + min), false, null, 7, 35);
				}

				game.disp.drawString(g, MainDisp.decWidth - 49, 20, ":", false, null, 7, 35);
				int sec = (game.ClockTime % (20 * 60)) / 20;
				if (sec < 10) {
					game.disp.drawString(g, MainDisp.decWidth - 75 + 35, 20, ("0" + sec), false, null, 7, 35);
				} else {
					game.disp.drawString(g, MainDisp.decWidth - 75 + 35, 20, ("" + sec), false, null, 7, 35);
				}
			}
			
			//连击
		    int fontH = MainDisp.font.getHeight();
			
				// The combo number moves 35 pixels further left per extra digit so that it stays
				// right-aligned with the "@" mark.
				if (Combo > 0) {
					game.disp.drawString(g, MainDisp.decWidth - 70, fontH + 160, "@", false, null, 7, 35);
					if (Combo < 10) {
						game.disp.drawString(g, MainDisp.decWidth - 70 - 35, fontH + 160, ("" + Combo), false, null, 7, 35);
					} else if (Combo < 100) {
						game.disp.drawString(g, MainDisp.decWidth - 70 - 70, fontH + 160, ("" + Combo), false, null, 7, 35);
					} else if (Combo < 1000) {
						game.disp.drawString(g, MainDisp.decWidth - 70 - 105, fontH + 160, ("" + Combo), false, null, 7, 35);
					} else {
						game.disp.drawString(g, MainDisp.decWidth - 70 - 140, fontH + 160, ("" + Combo), false, null, 7, 35);
					}
				}
			
			//HP和MP药剂                             
			for (int i = 0; i < 2; i++) {                        
				np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 10 + i);
				disp.drawUI(g, disp.uiSTRole, np[0] - 6, np[1] - 6, 1, 48, null); 
				if (i == 0) {   
					if(useRedTime==0) {
						disp.drawUI(g, disp.uiSTRole, np[0] - 6, np[1] - 6, 1, 49, null); 
	            }else {
	            	// The potion mask shrinks as the 50-tick cooldown runs down. With useRedTime
	            	// 25, the clip top moves 24 pixels down.
	            	int wxy1 = (49 * useRedTime) / 50;            //药水冷却
	            	short[] clipRed = new short[4];
	            	clipRed[0] = (short) (np[0] - 6 - 16);
	            	clipRed[1] = (short) (np[1] - 6 - 25 + wxy1);
	    			clipRed[2] = (short) (np[0] - 6 + 16);
	    			clipRed[3] = (short) (np[1] - 6 + 25);
	    			disp.drawUI(g, disp.uiSTRole, np[0] - 6, np[1] - 6, 1, 49, clipRed); 
	            }
				} else if (i == 1) {
					if(useBlueTime==0) {
						disp.drawUI(g, disp.uiSTRole, np[0] - 6, np[1] - 6, 1, 50, null); 
	            }else {
	            	int wxy1 = (49 * useBlueTime) / 50; 
	            	short[] clipBlue = new short[4];
	            	clipBlue[0] = (short) (np[0] - 6 - 16);
	            	clipBlue[1] = (short) (np[1] - 6 - 25 + wxy1);
	    			clipBlue[2] = (short) (np[0] - 6 + 16);
	    			clipBlue[3] = (short) (np[1] - 6 + 25);
	    			disp.drawUI(g, disp.uiSTRole, np[0] - 6, np[1] - 6, 1, 50, clipBlue); 
	            }
				}
							
				// The HP counter sums the counts in consumable rows 0 to 3 and the MP counter rows
				// 4 to 7. The number shifts 8 pixels right for each missing digit.
				short tempNum = 0;                     
				for (int j = 0; j < 4; j++) {
					tempNum+=nArrayGoods[i*4+j][2];                 //取药水数量累加
				}
				if (tempNum > 99) {
					game.disp.drawString(g, np[0] + 2, np[1] + 0, "" + tempNum, false, null, 10, 16);
				} else if (tempNum > 9) {
					game.disp.drawString(g, np[0] + 2 + 8, np[1] + 0, "" + tempNum, false, null, 10, 16);
				} else {
					game.disp.drawString(g, np[0] + 2 + 16, np[1] + 0, "" + tempNum, false, null, 10, 16);
				}
			}	
			
			int offx = -4;
			int offy = 4;
			//绑定技能显示                                        
			for (int i = 0; i < 3; i++) {                         
				np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 3 + i);// 绑定技能坐标
				
				// Only shortcut slots 0 to 2 are drawn; empty slots (-1) draw nothing.
				if (nShortcut[i] >= 0) {    //技能icon
					disp.drawUI(g, disp.uiSTRole, np[0] + 0, np[1] + 1, 8, nShortcut[i], null);
				
					if (nShortData[4] < TakeMP(nShortcut[i])) {    //蓝量不足遮罩
						disp.drawUI(g, disp.uiSTRole, np[0], np[1], 8, 21, null);
					}
					
					if (nSkill[nShortcut[i]][4] < nSkill[nShortcut[i]][2]) {    //技能冷却遮罩
						// The sweep angle is the remaining share of the cooldown, out of 360. With
						// cooldown 5, a fresh timer of 125 gives 125 * 40 * 360 / 5000 = 360, and
						// 62 gives 178.
						int sweep = ((SkillTimer[i]*  40 * 360) / ((nSkill[nShortcut[i]][2] - (checkSkill(nShortcut[i])? game.getTalentValue(game.getSkillCDIndex(nShortcut[i]), game.player.nSkill[game.getSkillCDIndex(nShortcut[i])][1], 0) : 0)) * 1000)); // 计算扇形遮罩圆心角大小
						g.setColor(0x1e1e1e);
						g.fillArc(np[0] - 23 + offx, np[1] - 23 - offy, 54, 54, 0 + 95, sweep);   //左上角起始角度
					}					
				}				
			}
			
			// QTE释放闪动
			np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 3);
			if(disp.QTEButton1){
				// The QTE highlight bobs from 1 to 10 pixels down as the tick count cycles.
				int ddx=  game.nGameStatus[0]%10+1;
				disp.drawUI(g, disp.uiSTRole, np[0], np[1]+ddx, 1, 26, null);
			}
			np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 4);
			if(disp.QTEButton2){
				int ddx=  game.nGameStatus[0]%10+1;
				disp.drawUI(g, disp.uiSTRole, np[0], np[1]+ddx, 1, 26, null);
			}
			np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 5);
			if(disp.QTEButton3){
				int ddx=  game.nGameStatus[0]%10+1;
				disp.drawUI(g, disp.uiSTRole, np[0], np[1]+ddx, 1, 26, null);
			}
			
			if (!game.nDrawGetGoods) {                             
				// Only the oldest queued message is drawn, and only once its stored y is at or
				// above decHeight - 30.
				for (int i = 0; i < nGoodsWord.size() / 2; i++) {
					if (i == 0) {
			    		disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth / 2, 290 , 1, 3, null);  
					}
					if (i > 0) {
						break;
					}
					
					if (((int[]) nGoodsWord.elementAt(i * 2 + 1))[0] <= MainDisp.decHeight - 30) {
						MainDisp.draw5DString(nGoodsWord.elementAt(i * 2).toString(), MainDisp.decWidth / 2, 290 + (30 - MainDisp.font.getHeight()) / 2, g, 0xffffff, 0, 17);
					}
				}
			}
		
			// Restores a full-screen clip, since the bars and potion masks draw with clip
			// rectangles.
			g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		}	  
	}

	/**
	 * Allows attacking in every game status except 74.
	 */
	boolean AnswerAttack() {            // 攻击处理
		if (game.getSetStatus(2, 0, false) == 74) {
			return false;
		}
		return true;
	}
	
	/**
	 * Grants CollCount of a random equipment item whose category matches CollRange, using the same
	 * tens/ones digit rule as the lucky bag, and shows a message. Nothing is granted when no item
	 * matches.
	 */
	void Collection() {                 // 采集    
		Vector te = new Vector();     
		for (int i = 0; i <= disp.nItemData.size() / 2 - 2; i++) {
			int dc = disp.vecGetSetData(disp.nItemData, i, 4, 0, null, false); 
			if (dc / 10 == CollRange / 10) {                                       
				if (CollRange % 10 == 0) {
					te.addElement("" + i);
				} else {
					if (dc % 10 == CollRange % 10) {
						te.addElement("" + i);
					}
				}
			}
		}
		if (te.size() > 0) {
	    	byte id = (byte) game.getRand(te.size()); 
	    	byte iObj = (byte) Integer.parseInt(te.elementAt(id).toString());

	    	addObj(iObj, 5, game.player.CollCount, true);
		}    
	}	
	
	/**
	 * Adds nValue to the progress of the first active quest among task rows 11 to 15 whose target
	 * item is id. When progress reaches the goal, the task is marked 2 and game.nTaskCount is set
	 * to 9 if it was 0.
	 */
	void taskGood(int id,int nValue) {
	    for (int i = 0; i < 5; i++) {
	        if ((game.nGameTask[i + 11][0] == 1) && (id == game.nGameTask[i + 11][2])) {
	        	game.nGameTask[i + 11][4] += nValue;
	            if (game.nGameTask[i + 11][4] >= game.nGameTask[i + 11][3]) {
	            	game.nGameTask[i + 11][0] = 2;
	                if (game.nTaskCount == 0) {
	                    game.nTaskCount = 9;
	                }
	            }
	            break;
	        }
	    }
	}	
	
    /**
     * Works out a skill's MP cost: the base cost plus 5 per level above 1, scaled by the MP
     * talent, then halved when talent 43 is at level 4. Example: base 20 at level 3 gives 30; a
     * talent of -10 makes 27; halving gives 13.
     */
    short TakeMP(int nID) {
        short ac = (short) game.disp.vecGetSetData(game.disp.nSkillData, nID, 3, 0, null, false);
        ac = (short) (ac + (nSkill[nID][1] - 1) * 5); // 消耗MP=技能消耗基础MP+(技能等级-1)*5
        // The MP talent changes the cost by its value in percent.
        ac = (short) ((100 + game.getTalentValue(game.getSkillTakeMPIndex(nID), game.player.nSkill[game.getSkillTakeMPIndex(nID)][1], 1)) * ac / 100);
		//天赋43等级为4时MP消耗减半
        if(game.player.nSkill[43][1] == 4) {
      	  ac = (short)(ac/2);
        }
        return ac;
    }
    
    void GetsetGameTimer(boolean bset) {
    	
    }
    
    /**
     * Clears the hit rectangles. It returns 53 and lights the attack button when a pointer is
     * active and the fire finger is down, and 0 in every other case.
     */
    int doFireAndSkill(){
    	disp.ClearPointerRect();
    	int nKey=0;
		  	 if(disp.currentPoint!=0){
		  		 if(P_fire_id!=-1){
		  			nKey=53;
		  			disp.AttackButtonDown=true;	 }else if(P_yaogan_id!=-1){ nKey=0; }
		  	 }
			return nKey;
    }
    
    /**
     * Turns the joystick drag from DrawYPPoint to DrawYGPoint into one of eight direction codes
     * through getAngleConvert and getDirKey. It returns 0 for drags under 10 pixels and, when isUi
     * is true, for drags beyond 摇杆范围. With no active pointer, the initial -1 is returned.
     */
    public  byte  getMoveKey(boolean isUi){
         disp.ClearPointerRect();
         int  nKey = -1;
         if(disp.currentPoint!=0){ 
        	Point DrawYPPoint = new Point(game.DrawYPPoint);
        	Point DrawYGPoint = new Point(game.DrawYGPoint);
        	
        	float 弧度=MathUtils.getRadian(DrawYPPoint, DrawYGPoint);
        	short 角度=getAngleConvert(弧度);
        	
        	int length=(int)MathUtils.getLength(game.DrawYPPoint.x, game.DrawYPPoint.y, game.DrawYGPoint.x, game.DrawYGPoint.y);
        	nKey =getDirKey(角度);	 
            // 拖动距离过小时不移动
           if(length<10){
        	  return 0;
        	  }
           
           if(isUi){
        	   if(length>this.摇杆范围){
        		   disp.clearPointer();
        		   return 0;
        	   }
           }
        }
         return (byte) nKey;
     }


        /**
         * Rounds the radians to whole degrees, then maps values of 0 or less to their negation and
         * positive values to 360 minus the value. Example: -0.5 rad gives 29, and 0.5 rad gives
         * 331.
         */
        public short getAngleConvert(float 弧度){
        	short 角度 = (short) Math.round((弧度/Math.PI) * 180);
            return 角度<=0?(short) -角度:(short)(180-角度+180);
        }


      /**
       * Set to 200 when MainDisp.screen_device exceeds 600, and to 120 otherwise.
       */
      final short 摇杆范围 = (short) (MainDisp.screen_device>600?200:120);
      /**
       * Splits 0 to 359 into eight 45-degree sectors centred on 0, 45, 90 and so on: 54, -10, 50,
       * -11, 52, -12, 56, -13, the codes doKey maps to directions. It also works out the
       * left/right facing.
       */
      public byte getDirKey(int 角度){
        byte newkey=-1;
        int tempTurn=nRightTurn;
        if(角度<23&&角度>=0||角度>=338&&角度<360) {
          newkey=54;
          tempTurn=1;
        }else if(23<=角度&&角度<68) {
          newkey=-10;
          tempTurn=1;
        }
        else if(角度>=68&&角度<113){
          newkey=50;
          }
        else if(角度>=113&&角度<158) {
          newkey=-11;
          tempTurn=0;
        }else if(角度>=158&&角度<203){
          newkey=52;
          tempTurn=0;
          }
        else if(角度>=203&&角度<248) {
          newkey=-12;
          tempTurn=0;
        }else if(角度>=248&&角度<293){
          newkey=56;
          }
        else if(角度>=293&&角度<338){
          newkey=-13;
          }
        // Sets the facing by wider bands: 290 to 359 and 0 to 70 face one way (1), and 110 to 250
        // face the other (0). Between those bands the previous facing is kept.
        if(290<=角度||角度<=70) {
        	tempTurn=1;
        }
        if(角度>=110&&角度<=250) {
        	tempTurn=0;
        }
        // A facing change is only stored and flagged here; doKey applies it to nRightTurn on the
        // next turn input.
        if(nTempRightTurn!=tempTurn) {
        	nTempRightTurn=tempTurn;
        	changeTurn=true;
        }
        return newkey;
      }

	// 获取页面上按钮对应的键值
	public byte getSkillPoint(int px, int py) {
		// Maps a touch to a button code. Skill frames 3 to 5 become 0x31, 0x33 and 0x37 (the F1 to
		// F3 keys). Frames 12 to 16 become -6, -7, 99, 100 and 101, the screen and return keys
		// that doKey handles.
		byte nKey = 0;

		disp.ClearPointerRect();            //先清除所有碰撞数据

		short[] np;
		for (int i = 0; i < 3; i++) {       //技能
			np = disp.Fin_getFrame_Auto(null, disp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0, 3 + i, disp.isAuto_Screen);
			// Each skill rectangle is registered and tested on its own, so the first skill button
			// hit returns at once.
			disp.setPointerRect(i, np[0] - game.iconW2 - 5, np[1] - game.iconW2 - 5, game.iconW + 10, game.iconW + 10, 3 + i);
			nKey = (byte) disp.PointerArea(px, py);
			switch (nKey) {
				case 0x03:
					nKey = 0x31;
					break;
				case 0x04:
					nKey = 0x33;
					break;
				case 0x05:
					nKey = 0x37;
					break;
				default:
					break;
			}
			if (nKey != 0) {                //有效的技能按钮
				return nKey;
			}
		}

		// Clears the rectangles before registering the panel buttons, so only the panel buttons
		// can match this test. The pointer is cleared on a match so that the tap fires once.
		if (nKey == 0) {
			disp.ClearPointerRect();     //先清除所有碰撞数据
			np = disp.Fin_getFrame_Auto(null, disp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0, 12, disp.isAuto_Screen);
			disp.setPointerRect(6, np[0] - game.iconW2 - 8, np[1] - game.iconW2 - 8, game.iconW + 16, game.iconW + 16, 12);
			np = disp.Fin_getFrame_Auto(null, disp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0, 14, disp.isAuto_Screen);
			disp.setPointerRect(7, np[0] - game.iconW2 - 8, np[1] - game.iconW2 - 8, game.iconW + 16, game.iconW + 16, 14);
			np = disp.Fin_getFrame_Auto(null, disp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0, 13, disp.isAuto_Screen);
			disp.setPointerRect(8, np[0] - game.iconW2 - 8, np[1] - game.iconW2 - 8, game.iconW + 16, game.iconW + 16, 13);
			//PK 15
			np = disp.Fin_getFrame_Auto(null, disp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0, 15, disp.isAuto_Screen);
			disp.setPointerRect(9, np[0] - 31, np[1] - 44, 62, 88, 15);
			//返回大地图 16
			np = disp.Fin_getFrame_Auto(null, disp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0, 16, disp.isAuto_Screen);
			disp.setPointerRect(10, np[0] - 45, np[1] - 43, 90, 86, 16);

			nKey = (byte)disp.PointerArea(px, py);
			if (nKey == 14) {
				nKey = 99;
				disp.clearPointer();
			} else if (nKey == 12) {
				nKey = -6;
				disp.clearPointer();
			} else if (nKey == 13) {
				nKey = -7;
				disp.clearPointer();
			} else if (nKey == 15) {
				nKey = 100;
				disp.clearPointer();
			} else if (nKey == 16) {
				nKey = 101;
				disp.clearPointer();
			}
		}

		return nKey;
	}    	
	
	protected boolean SkillGuide;                     // 游戏中技能引导
	protected short SkillGuideTime;                           
	protected boolean EquipGuide;                     // 游戏中装备引导  
	protected short EquipGuideTime;
	protected boolean FMGuide;                        // 游戏中符魔引导  
	protected short FMGuideTime;	
	
	protected boolean StatusGuide;                    // 游戏中属性点引导
	protected short StatusGuideTime;                          
	protected boolean CombineGuide;                   // 游戏中合成屋引导
	protected short CombineGuideTime;  
	protected boolean JingLianGuide;                  // 游戏中精炼引导
	protected short JingLianGuideTime;
	
	protected boolean PetJJCGuide;                    // 游戏中宠物竞技场引导   
	protected short PetJJCGuideTime;
	protected boolean PetGuide;                       // 游戏中宠物引导  
	protected short PetGuideTime;
	
	/**
	 * Starts at 10, the value that makes key 48 refuse flight in doKey.
	 */
	protected short TryFlyTime = 10;
	protected short TryShaTime = 3;
	
	protected byte drawJZXtime=0;                     // 画精灵修界面
	protected boolean resetPlayer;                    //一键洗点

	
/***********************************宠物模块**************************************/
	
	protected byte petId = 0;                         // 宠物ID
	protected boolean petDraw = false;
	protected boolean petZhaohuan = false;            // 宠物召唤

}
