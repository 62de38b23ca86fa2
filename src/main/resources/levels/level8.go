total: 21
object: black_shark
pos: 350 150 250
rot: 0 0 0
scale: 1 1 1
object: tank
pos: 1000 150 26
rot: 0 0 0
scale: 1 1 1
object: bunker
pos: 1300 150 37
rot: 0 0 0
scale: 1 1 1
object: rocket_launcher
pos: 1600 150 41
rot: 0 0 0
scale: 1 1 1
object: defender
pos: 1900 150 300
rot: 0 0 0
scale: 1 1 1
object: tank
pos: 2200 150 23
rot: 0 0 0
scale: 1 1 1
object: bunker
pos: 2500 150 18
rot: 0 0 0
scale: 1 1 1
object: rocket_launcher
pos: 2800 150 23
rot: 0 0 0
scale: 1 1 1
object: defender
pos: 3100 150 300
rot: 0 0 0
scale: 1 1 1
object: tank
pos: 3400 150 41
rot: 0 0 0
scale: 1 1 1
object: bunker
pos: 3700 150 37
rot: 0 0 0
scale: 1 1 1
object: rocket_launcher
pos: 4000 150 26
rot: 0 0 0
scale: 1 1 1
object: defender
pos: 4300 150 300
rot: 0 0 0
scale: 1 1 1
object: boss_tank
pos: 4700 150 24
rot: 0 0 0
scale: 1 1 1
object: palm
pos: 600 250 13
rot: 0 0 0
scale: 1 1 1
object: bush
pos: 1300 250 32
rot: 0 0 0
scale: 1 1 1
object: fir
pos: 2000 250 26
rot: 0 0 0
scale: 1 1 1
object: bung
pos: 2700 250 15
rot: 0 0 0
scale: 1 1 1
object: palm_cacos
pos: 3400 250 36
rot: 0 0 0
scale: 1 1 1
object: rakushka
pos: 4100 250 17
rot: 0 0 0
scale: 1 1 1
object: zv1
pos: 4800 250 22
rot: 0 0 0
scale: 1 1 1
