/*
 * Holds one placed level entity (type index, position, rotation, scale, velocity, health and an
 * attached Actor) together with static per-type tables of names, health, damage and animation
 * frame counts. loadLevel reads a text resource line by line, making a GameObject for each
 * "object:" line whose name is in typeNames and filling the latest one from "pos:", "rot:" and
 * "scale:" lines. finishLoading then sorts by posX, creates behaviors, swaps the Y and Z axes,
 * splits the result into sceneryObjects and unitObjects, and snaps some unit types onto the
 * terrain. During play, update moves the object by its velocity before running its behavior, and
 * getAnimProgress turns behavior state into a fraction of the type's frame count.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public final class GameObject {
   /**
    * Each of these keys is compared with the first field of a level line to decide what that line
    * sets.
    */
   private static String totalKey = "total:";
   private static String objectKey = "object:";
   private static String posKey = "pos:";
   private static String rotKey = "rot:";
   private static String scaleKey = "scale:";
   /**
    * Only filled while a level loads; finishLoading sets it back to null once the scenery and unit
    * arrays are built.
    */
   public static GameObject[] allObjects = null;
   public static GameObject[] sceneryObjects = null;
   public static GameObject[] unitObjects = null;
   /**
    * Every table is indexed by type and has 60 slots; a slot with no name stays null, so findIndex
    * can never match it.
    */
   public static final String[] typeNames = new String[60];
   public static final int[] typeHealth = new int[60];
   public static final int[] typeDamage = new int[60];
   public static final int[] typePoints = new int[60];
   /**
    * A zero entry means the type has no animation, and getAnimProgress then returns 0.
    */
   public static final int[] typeFrames = new int[typeNames.length];
   /**
    * Types in this list go to sceneryObjects and all others to unitObjects, so 39, 40 and 41 count
    * as units even though they have names.
    */
   public static final int[] sceneryTypeIds = new int[]{31, 32, 33, 34, 35, 36, 37, 38, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51};
   public static final int[] modelIds = new int[60];
   /**
    * Set by createBehavior when a type 1 object gets its behavior.
    */
   public static GameObject playerRef;
   public int type;
   public float posX;
   public float posY;
   public float posZ;
   public float rotX;
   public float rotY;
   public float rotZ;
   public Vec3 scale = new Vec3();
   public Vec3 velocity = new Vec3();
   public float health;
   public Actor behavior;

   static {
      typeNames[2] = "defender";
      typeNames[1] = "black_shark";
      typeNames[5] = "gun_turrel";
      typeNames[6] = "rocket_turrel";
      typeNames[21] = "bomb";
      typeNames[20] = "missile";
      typeNames[4] = "jeep";
      typeNames[11] = "soldier_gun";
      typeNames[3] = "f16";
      typeNames[7] = "radar";
      typeNames[8] = "tank";
      typeNames[9] = "rocket_launcher";
      typeNames[10] = "bunker";
      typeNames[12] = "nuclear_launcher";
      typeNames[13] = "destroyer";
      typeNames[14] = "boss_helicopter";
      typeNames[15] = "boss_tank";
      typeNames[16] = "boss_submarine";
      typeNames[22] = "nuclear_missile";
      // Slots 20 and 23 share the name "missile", and findIndex returns the first match, so a
      // level entry "missile" always becomes type 20.
      typeNames[23] = "missile";
      typeNames[34] = "bung";
      typeNames[35] = "palm_cacos";
      typeNames[36] = "rakushka";
      typeNames[37] = "zv1";
      typeNames[38] = "zv2";
      typeNames[31] = "palm";
      typeNames[32] = "fir";
      typeNames[33] = "bush";
      typeNames[39] = "bear";
      typeNames[40] = "parrot";
      typeNames[41] = "lizard";
      typeNames[42] = "bush2";
      typeNames[43] = "cactus_small";
      typeNames[44] = "cactus_huge";
      typeNames[45] = "perekati_pole";
      typeNames[46] = "povozka";
      typeNames[47] = "stone_1";
      typeNames[48] = "stone_2";
      typeNames[49] = "stone_3";
      typeNames[50] = "pen";
      typeNames[51] = "iceman";

      // Every type starts with 1 health and 50 damage; setType copies the health value into each
      // new object.
      for(int index = 0; index < typeHealth.length; ++index) {
         typeHealth[index] = 1;
      }

      for(int index = 0; index < typeDamage.length; ++index) {
         typeDamage[index] = 50;
      }

      typeFrames[1] = 9;
      typeFrames[10] = 17;
      typeFrames[2] = 9;
      typeFrames[4] = 9;
      typeFrames[7] = 20;
      typeFrames[11] = 115;
      typeFrames[12] = 9;
      typeFrames[6] = 23;
      typeFrames[5] = 23;
      typeFrames[9] = 11;
      typeFrames[8] = 11;
      typeFrames[13] = 19;
      typeFrames[14] = 8;
      typeFrames[15] = 14;
      typeFrames[16] = 5;
      playerRef = null;
   }

   /**
    * Scale starts at 1 on every axis so an object with no "scale:" line is drawn at its natural
    * size.
    */
   public GameObject() {
      this.scale.x = 1.0F;
      this.scale.y = 1.0F;
      this.scale.z = 1.0F;
   }

   /**
    * A new array is returned on each call, so a caller may change it without affecting other
    * callers.
    */
   public static int[] getFlyingTypes() {
      return new int[]{17, 18, 19, 21, 20, 23, 24};
   }

   public static int[] getGroundTypes() {
      return new int[]{5, 6, 2, 4, 13, 8, 9, 11, 10, 7, 12, 22, 3, 14, 15, 16};
   }

   /**
    * Scans the whole list even after a match; a null or empty list gives false.
    */
   public final boolean isTypeIn(int[] types) {
      boolean found = false;
      if (types == null) {
         return false;
      } else {
         for(int index = 0; index < types.length; ++index) {
            if (types[index] == this.type) {
               found = true;
            }
         }

         return found;
      }
   }

   /**
    * The type must be 0 to 59, or the typeHealth lookup throws; health and scale are both reset
    * here.
    */
   public final void setType(int newType) {
      this.type = newType;
      this.health = (float)typeHealth[this.type];
      this.scale.x = 1.0F;
      this.scale.y = 1.0F;
      this.scale.z = 1.0F;
   }

   /**
    * setType runs first, so health is reset from typeHealth and any scale read from the level file
    * is replaced by 1 before the behavior is attached.
    */
   public final void createBehavior() {
      this.setType(this.type);
      switch(this.type) {
      case 1:
         this.behavior = new PlayerHelicopter(this);
         playerRef = this;
         // The player's health is taken from SaveData.money, overriding the value setType just
         // assigned.
         playerRef.health = SaveData.money;
         return;
      case 2:
         this.behavior = new Defender(this);
         return;
      case 3:
         this.behavior = new DiveEnemy(this);
         return;
      case 4:
      case 8:
      case 9:
      case 13:
         this.behavior = new GroundEnemy(this);
         return;
      case 5:
      case 6:
         this.behavior = new TurretEnemy(this);
         return;
      case 7:
         this.behavior = new GroundUnit(this);
         return;
      case 10:
         this.behavior = new MinionSpawner(this);
         return;
      case 11:
         this.behavior = new GroundEnemy(this);
         return;
      case 12:
         this.behavior = new GroundUnit(this);
         return;
      case 14:
         this.behavior = new BossHelicopter(this);
         return;
      case 15:
         this.behavior = new BossTank(this);
         return;
      case 16:
         this.behavior = new BossSubmarine(this);
         return;
      // Every type not listed above, scenery included, gets a GroundUnit.
      default:
         this.behavior = new GroundUnit(this);
      }
   }

   /**
    * Position is advanced before the behavior runs, so the behavior sees this step's new position.
    */
   public final void update(float delta) {
      this.move(delta);
      if (this.behavior != null) {
         this.behavior.update(delta);
      }

   }

   private void move(float delta) {
      this.posX += this.velocity.x * delta;
      this.posY += this.velocity.y * delta;
      this.posZ += this.velocity.z * delta;
   }

   public final void register() {
      ActiveObjects.addObject(this);
   }

   public final void unregister() {
      ActiveObjects.removeObject(this);
   }

   /**
    * Gives a value from 0 up to just below 1 for most types, chosen per type from the behavior's
    * clock or state; types whose typeFrames entry is 0 skip all of this.
    */
   public final float getAnimProgress() {
      if (typeFrames[this.type] == 0) {
         return 0.0F;
      } else {
         float progress = 0.0F;
         int frameIndex;
         switch(this.type) {
         case 1:
         case 2:
         case 4:
         case 7:
         case 9:
         case 10:
         case 13:
         case 14:
         case 15:
            // Looping case: with typeFrames 20 (type 7) and time 45.7, (int)45.7 % 20 is 5, so
            // progress is 5/20 = 0.25.
            frameIndex = (int)this.behavior.time % typeFrames[this.type];
            progress = (float)frameIndex / (float)typeFrames[this.type];
            break;
         case 3:
         default:
            break;
         case 5:
         case 6:
            // Turret angle is mapped over a half turn, so an angle of pi/2 gives 0.5.
            progress = (float)(((TurretEnemy)this.behavior).currentAngle / 3.141592653589793);
            break;
         case 8:
            // Tank heading is mapped over a full turn of 2*pi.
            progress = (float)(((GroundEnemy)this.behavior).heading / 6.283185307179586);
            break;
         // The soldier's 115 frames hold an aim pose (0 to 10, from angle over pi/2), a walk loop
         // (21 to 42) and two death clips (55 to 74 and 77 to 114); later checks override earlier
         // ones, so a death clip wins over walking.
         case 11:
            float frame = 0.0F;
            GroundEnemy enemy;
            if ((enemy = (GroundEnemy)this.behavior).hasState(8) || enemy.hasState(4)) {
               frame = 10.0F * enemy.angle / 1.5707964F;
            }

            if (enemy.hasState(1) || enemy.hasState(2)) {
               // At time 4 the loop index is (int)10 % 22 = 10, giving frame 31 and progress
               // 31/115, about 0.27.
               frame = (float)(21 + (int)(enemy.time * 2.5F) % 22);
            }

            if (this.health <= 0.0F) {
               float fraction;
               // Which death clip plays depends on rotY: below -2*pi picks the first, from -2*pi
               // to 0 the second, and above 0 neither, so the earlier frame stays.
               if (this.rotY < -6.283185307179586) {
                  if ((fraction = (enemy.time - (float)enemy.lastAliveTime) / (float)GroundEnemy.removeDelay) >= 1.0F) {
                     // Clamping to 0.99 keeps the frame inside its clip once the removal delay has
                     // passed.
                     fraction = 0.99F;
                  }

                  frame = 55.0F + fraction * 19.0F;
               } else if (this.rotY <= 0.0F) {
                  if ((fraction = (enemy.time - (float)enemy.lastAliveTime) / (float)GroundEnemy.removeDelay) >= 1.0F) {
                     fraction = 0.99F;
                  }

                  frame = 77.0F + fraction * 37.0F;
               }
            }

            progress = frame / (float)typeFrames[this.type];
            break;
         case 12:
            // Ramp for type 12: 0 up to time 50, rising to 1 at time 100 (time 75 gives 0.5),
            // falling back to 0 at time 200, then 0.
            if (this.behavior.time <= 50.0F) {
               progress = 0.0F;
            } else if (this.behavior.time < 100.0F && this.behavior.time > 50.0F) {
               progress = (this.behavior.time - 50.0F) / 50.0F;
            } else if (this.behavior.time < 200.0F) {
               progress = 1.0F - (this.behavior.time - 100.0F) / 100.0F;
            } else {
               progress = 0.0F;
            }
            break;
         case 16:
            BossSubmarine submarine;
            // A surfaceTime of 0 means the submarine has not surfaced; after that it rises over 20
            // units, holds until 70, sinks until 90, and past 90 progress stays 0.
            if ((submarine = (BossSubmarine)this.behavior).surfaceTime == 0.0F) {
               progress = 0.0F;
            } else if (submarine.time - submarine.surfaceTime <= 20.0F) {
               progress = (submarine.time - submarine.surfaceTime) / 20.0F;
            } else if (submarine.time - submarine.surfaceTime <= 70.0F) {
               progress = 1.0F;
            } else if (submarine.time - submarine.surfaceTime <= 90.0F) {
               progress = 1.0F - (submarine.time - submarine.surfaceTime - 70.0F) / 20.0F;
            }
         }

         return progress;
      }
   }

   public final float getMinX() {
      // A null bound means the type has no hitbox entry, so its extent collapses to posX.
      return HitboxTable.minBounds[this.type] == null ? this.posX : this.posX + HitboxTable.minBounds[this.type].x;
   }

   public final float getMaxX() {
      return HitboxTable.maxBounds[this.type] == null ? this.posX : this.posX + HitboxTable.maxBounds[this.type].x;
   }

   /**
    * The first phase builds the object list, and the second (after the stream is closed) runs
    * finishLoading. A "pos:", "rot:" or "scale:" line before any known object makes current null
    * and throws, which comes out as a RuntimeException starting "lObj: ". An "object:" line with
    * an unknown name leaves current on the previous object, so the lines after it overwrite that
    * object's values.
    */
   public static void loadLevel(String path) {
      int lineCount = 0;
      Vector objects = new Vector();
      DataInputStream input = null;
      GameObject current = null;
      InputStream stream = null;

      try {
         stream = Main.openResource(path);
         input  = new DataInputStream(stream);
         String name;
         String line;
         line = LineReader.readLine(input, false);
         current = null;

         while(line != null) {
            ++lineCount;
            if (LineReader.field(line, 1).equals(totalKey)) {
               new Integer(Integer.parseInt(LineReader.field(line, 2)));
            }

            int typeIndex;
            if (LineReader.field(line, 1).equals(objectKey)) {
               name = LineReader.field(line, 2);
               if ((typeIndex = findIndex(typeNames, name)) != -1) {
                  current = new GameObject();
                  current.type = typeIndex;
                  objects.addElement(current);
               }
            }

            if (LineReader.field(line, 1).equals(posKey)) {
               current.posX = new Float(Float.parseFloat(LineReader.field(line, 2)));
               current.posY = new Float(Float.parseFloat(LineReader.field(line, 3)));
               current.posZ = new Float(Float.parseFloat(LineReader.field(line, 4)));
            }

            if (LineReader.field(line, 1).equals(rotKey)) {
               current.rotX = new Float(Float.parseFloat(LineReader.field(line, 2)));
               current.rotY = new Float(Float.parseFloat(LineReader.field(line, 3)));
               current.rotZ = new Float(Float.parseFloat(LineReader.field(line, 4)));
            }

            if (LineReader.field(line, 1).equals(scaleKey)) {
               current.scale.x = new Float(Float.parseFloat(LineReader.field(line, 2)));
               current.scale.y = new Float(Float.parseFloat(LineReader.field(line, 3)));
               current.scale.z = new Float(Float.parseFloat(LineReader.field(line, 4)));
            }

            line = LineReader.readLine(input, false);
            // Loading progress runs from 25 upward in integer steps: after 90 lines it is 25 +
            // 2250/180 = 37, and 180 lines reach 50.
            HudPanels.setPercent(25 + lineCount * 25 / 180);
         }
      } catch (Exception e) {
         throw new RuntimeException("lObj: " + e);
      } finally {
         // Close failures are ignored so they cannot hide the result of the read.
         try {
            if (input != null) {
               input.close();
            }

            if (stream != null) {
               stream.close();
            }
         } catch (Exception e) {
         }

      }

      try {
         allObjects = new GameObject[objects.size()];
         objects.copyInto(allObjects);
         finishLoading();
      } catch (Exception error) {
         StringBuffer message;
         (message = new StringBuffer()).append("lObj: ");
         message.append(error);
         throw new RuntimeException(message.toString());
      }

   }

   /**
    * Maps (x, y, z) to (x, z, -y): a position of (1, 2, 3) becomes (1, 3, -2).
    */
   private static void convertAxes(GameObject object) {
      float oldY      = object.posY;
      object.posY     = object.posZ;
      object.posZ     = -oldY;
   }

   /**
    * Behaviors are created after sorting and before the axes are converted, so behavior
    * constructors see positions in file axes.
    */
   private static void finishLoading() {
      int isScenery = 0;
      sortByX();

      int index;
      for(index = 0; index < allObjects.length; ++index) {
         allObjects[index].createBehavior();
         convertAxes(allObjects[index]);
      }

      Vector scenery = new Vector();
      Vector units = new Vector();

      int typeIndex;
      for(index = 0; index < allObjects.length; ++index) {
         isScenery = 0;

         for(typeIndex = 0; typeIndex < sceneryTypeIds.length; ++typeIndex) {
            if (allObjects[index].type == sceneryTypeIds[typeIndex]) {
               isScenery = 1;
            }
         }

         if (isScenery != 0) {
            scenery.addElement(allObjects[index]);
         } else {
            units.addElement(allObjects[index]);
         }
      }

      sceneryObjects = new GameObject[scenery.size()];
      unitObjects = new GameObject[units.size()];
      scenery.copyInto(sceneryObjects);
      units.copyInto(unitObjects);
      allObjects = null;

      for(index = 0; index < unitObjects.length; ++index) {
         switch(unitObjects[index].type) {
         case 5:
         case 6:
         case 10:
         case 12:
            // Turret, bunker and launcher types 5, 6, 10 and 12 are placed on the ground. -posZ
            // after conversion equals the original file Y, so the terrain is sampled at (file X,
            // file Y).
            alignToTerrain(unitObjects[index]);
            break;
         default:
            break;
         }
      }

      Main.collectGarbage();
   }

   /**
    * Exchange sort that puts objects in ascending posX order, with O(n^2) comparisons; objects
    * with equal posX are not swapped.
    */
   private static void sortByX() {
      for(int first = 0; first < allObjects.length - 1; ++first) {
         for(int second = first + 1; second < allObjects.length; ++second) {
            if (allObjects[first].posX > allObjects[second].posX) {
               GameObject swap = allObjects[first];
               allObjects[first] = allObjects[second];
               allObjects[second] = swap;
            }
         }
      }

   }

   private static void alignToTerrain(GameObject object) {
      object.posY = GameWorld.groundY(object.posX, -object.posZ);
   }

   /**
    * Returns the first index whose name equals the given one, or -1 when there is none or when
    * name is null.
    */
   private static int findIndex(String[] names, String name) {
      for(int index = 0; index < names.length; ++index) {
         if (name != null && names[index] != null && names[index].equals(name)) {
            return index;
         }
      }

      return -1;
   }
}
