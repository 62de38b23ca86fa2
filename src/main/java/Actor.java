import java.util.Random;

//Actors are logic-containing that responds to behavior and its own conditions
public abstract class Actor {
	public GameObject unit;
	public float time;
	public Vec3 position = new Vec3(); //position of the unit when the actor was created
	public Weapon[] weapons=null;
	public boolean[]collidesWith;
	private boolean dead=false;	
	public Random random = new Random();
	
	/**
	 * The position is copied once here, so later movement of the unit does not change it.
	 */
	public Actor(GameObject unit){
		time = 0;
		position.x = unit.posX;
		position.y = unit.posY;
		position.z = unit.posZ;
		this.unit = unit;
	}
	
	//within update, the actor updates its weapons and tests for death
	public final void update(float timeStep){
		time += timeStep;
		tick(timeStep);
		updateChildren(timeStep);
		
		//death: counted and scored only once
		if(unit.health <= 0 && !dead){
			// Only ground types are flagged dead and scored. Other types at zero health are still
			// unregistered below, but they add nothing to history or score.
			if(unit.isTypeIn(GameObject.getGroundTypes())){
				dead = true;	
				//registered in history for the unit type
				GameWorld.history[unit.type]++;
				//gain score based on the unit type
				SaveData.score+=GameObject.typePoints[unit.type];
			}
		}
		
		if(isDead()){
			// This runs on every update while health stays at or below zero, not just once.
			unit.unregister();
		}
	}

	public final void updateChildren(float timeStep){
		if(weapons!=null){
			for(int childIndex = 0; childIndex < weapons.length; childIndex++){
				if(weapons[childIndex] != null){weapons[childIndex].tick(timeStep);}
			}
		}
	}
	public abstract void tick(float timeStep);
	//touching another object: true when it registered a hit
	public abstract boolean collide(GameObject target);
	//keeps the unit out of the ground: true when it touched it
	public abstract boolean checkGround();

	public final void setCollisionTypes(int[] types, boolean collides){
		// The table has 60 slots, so every type index passed in must be below 60.
		if(collidesWith==null){collidesWith=new boolean[60];}
		if(types!=null){
			for(int typeIndex = 0; typeIndex < types.length; typeIndex++){
				collidesWith[types[typeIndex]]=collides;
			}
		}
		// A null list sets every entry in the table to the same value.
		if(types==null){
			//set entire list to this value
			for(int typeIndex = 0; typeIndex<collidesWith.length; typeIndex++){
				collidesWith[typeIndex] = collides;
			}
		}
	}

	public final void setCollisionType(int type, boolean collides){
		if(collidesWith==null){collidesWith=new boolean[60];}
		collidesWith[type]=collides;
	}

	public boolean isDead(){
		return(unit.health <= 0);
	}

	//true with the given probability
	public final boolean rollChance(float chance){
		boolean result=false;
		// nextFloat is in [0,1), so a chance of 0 or less never passes and a chance of 1 or more
		// always passes.
		if(chance>random.nextFloat()){
			result = true;
		}
		return result;
	}

	//damages the unit inside the range and returns the direction away from the given point
	public Vec3 pullTowards(float _x, float _y, float range, float speed){
		Vec3 result=null;
		float distX = unit.posX-_x;
		float distY = unit.posY-_y;
		float distance = (float)Math.sqrt((distX*distX)+(distY*distY));
		if(distance<=range){
			// Damage falls off linearly with distance. For example, range 10 at distance 4 gives
			// pull 0.6, so the unit loses 0.6*speed health.
			float pull = (range-distance)/range;
			unit.health-= pull*speed;
			result = new Vec3();
			result.set(distX/distance,distY/distance,0);
		}
		return result;
	}

	//Checks for overlap, and registers a hit when it occurs.
	public final boolean hitBy(GameObject target){
		boolean result=false;
		//both sides must allow the interaction
		if(canInteract(unit,target)){

			//does this target overlap with the source
			if (HitboxTable.collides(unit, target)){
				unit.health-=GameObject.typeDamage[target.type];

				if(unit.health <= 0){
					SceneLoader.triggerRandomEvent();
				}
				//a hit was registered
				result=true;
			}
		}
		return result;
	}

	public static boolean canInteract(GameObject thisObject, GameObject arg){
		boolean interact=false;
		if(thisObject.behavior != null && arg.behavior != null){
			if(thisObject.behavior.collidesWith != null && arg.behavior.collidesWith != null){
				// Both tables must allow the other's type. A missing behavior or table on either
				// side means no interaction.
				if(thisObject.behavior.collidesWith[arg.type] && arg.behavior.collidesWith[thisObject.type]){
					//fail the attack if both dont agree to it
					interact = true;
				}
			}
		}
		return interact;
	}

	
	private int stateBits = 0;
	public final boolean hasState(int stateBit){
		boolean gotEm = false;
		if((stateBits & stateBit) != 0){
			gotEm = true;
		}
		return gotEm;
	}
	
	public final void addState(int newState){
		//or in the new state
		stateBits |= newState;
	}
	
	public final void removeState(int whichBit){
		//and with the complement
		whichBit = ~whichBit;
		stateBits &= whichBit;
	}
}
