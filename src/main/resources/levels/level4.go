total: 18
object: black_shark
pos: 350 150 250
rot: 0 0 0
scale: 1 1 1
object: defender
pos: 1000 150 300
rot: 0 0 0
scale: 1 1 1
object: rocket_turrel
pos: 1300 150 23
rot: 0 0 0
scale: 1 1 1
object: jeep
pos: 1600 150 34
rot: 0 0 0
scale: 1 1 1
object: soldier_gun
pos: 1900 150 41
rot: 0 0 0
scale: 1 1 1
object: defender
pos: 2200 150 300
rot: 0 0 0
scale: 1 1 1
object: rocket_turrel
pos: 2500 150 27
rot: 0 0 0
scale: 1 1 1
object: jeep
pos: 2800 150 18
rot: 0 0 0
scale: 1 1 1
object: soldier_gun
pos: 3100 150 20
rot: 0 0 0
scale: 1 1 1
object: defender
pos: 3400 150 300
rot: 0 0 0
scale: 1 1 1
object: rocket_turrel
pos: 3700 150 40
rot: 0 0 0
scale: 1 1 1
object: boss_helicopter
pos: 3900 150 300
rot: 0 0 0
scale: 1 1 1
object: palm_cacos
pos: 600 250 22
rot: 0 0 0
scale: 1 1 1
object: rakushka
pos: 1300 250 18
rot: 0 0 0
scale: 1 1 1
object: zv1
pos: 2000 250 36
rot: 0 0 0
scale: 1 1 1
object: zv2
pos: 2700 250 15
rot: 0 0 0
scale: 1 1 1
object: palm
pos: 3400 250 26
rot: 0 0 0
scale: 1 1 1
object: bush
pos: 4100 250 32
rot: 0 0 0
scale: 1 1 1
